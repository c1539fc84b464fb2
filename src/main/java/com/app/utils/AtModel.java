/*
 * Plain mutable holder for a nickname, a long uid and three int indexes; toString lists all five
 * fields by name.
 */
package com.app.utils;

public class AtModel {
    public String nickName;
    public long uid;
    public int indexS;
    public int indexM;
    public int indexE;

    @Override
    public String toString() {
        return "AtModel{" +
                "nickName='" + nickName + '\'' +
                ", uid=" + uid +
                ", indexS=" + indexS +
                ", indexM=" + indexM +
                ", indexE=" + indexE +
                '}';
    }
}

/*
 * A class with no members, so its instances carry no data.
 */
package com.dralavo.venus.bean

class VenusEmptyBean {

}

/*
 * Declares only static native methods, so each call crosses JNI into native code that must already
 * be loaded into the process; a call made before then throws UnsatisfiedLinkError. The class keeps
 * no fields and so holds no Java-side state between calls. Binding is by the exact package, class
 * and method name together with the parameter types. Renaming a method, changing a parameter list
 * or moving the class out of package J therefore makes that method fail to link. Each native
 * receives the class (a jclass) rather than an instance as its second argument, since all of them
 * are static.
 */
package J;

/**
 * Used without instances, since every member is static.
 */
public class N {
    /**
     * Under standard JNI symbol naming a '$' in a method name is escaped as _00024, so unless it
     * is bound through RegisterNatives this links to Java_J_N_M_00024oMD214.
     */
    public static native long M$oMD214(String key, long handle, int code, int code2, int code3, int code4);
    public static native void M0s8NeYn(long handle, Object target, int code, String key);
    public static native long M135Cu0D(long handle);
    public static native void M1cMYXGO(String key);
    public static native int M1gJHszj(String key, int code);
    public static native int M4mrObfZ(String key);
    public static native void M4znfYdB(long handle, Object target, boolean flag);
    public static native boolean M51RPBJe(long handle, Object target, String key);
    /**
     * Under standard JNI naming an underscore is escaped as _1, giving the symbol
     * Java_J_N_M5K_1ewhl; names containing '_' or '$' are the easiest to break when renaming.
     */
    public static native void M5K_ewhl(String key);
    /**
     * The byte parameter is signed in Java, so native code sees jbyte values from -128 to 127; a
     * larger value must be cast and wraps, e.g. (byte) 200 arrives as -56.
     */
    public static native long M5_IQXaH(int code, int code2, boolean flag, boolean flag2, byte type, byte[] data);
    public static native void M6Dz0nZ5(long handle, Object target);
    public static native void M6H_IiaF(int code, String key);
    public static native void M6sIJDgy(long handle, Object target, boolean flag, boolean flag2, boolean flag3);
    public static native String M6xubM8G();
    public static native byte[] M7CZ_Klr();
    public static native void M7UXCmoq(String key, long handle, int code, long handle2);
    public static native boolean M8R55Xut(long handle, String key, boolean flag);
    public static native void M9XfPu17(String key, String key2);
    public static native long MA4X1aZa(Object target, long handle, long handle2);
    /**
     * Fourteen positional parameters with several adjacent booleans, Strings and longs: the
     * compiler cannot catch two same-typed arguments passed in swapped order, so callers must
     * match this order exactly.
     */
    public static native long MB3ntV7V(String key, String key2, boolean flag, String key3, boolean flag2, boolean flag3, boolean flag4, int code, long handle3, String key4, long handle4, boolean flag5, boolean flag6, int code2);
    public static native void MBT1i5cd(long handle, Object target, long handle2, int code);
    public static native void MCIk73GZ(long handle, Object target);
    public static native void MCImhGql();
    public static native void MDHCz3JR(long handle, Object target, int code, String[] keys);
    public static native void MDkrKi31(String[] keys);
    public static native void MDpuHJTB(long handle, Object target, long handle2);
    public static native void MERCiIV8(long handle);
    public static native void MFFzPOVw();
    public static native boolean MFTJCvBh();
    public static native void MFpRjSMv(long handle, Object target);
    public static native void MGLIR7Sc(long handle, Object target);
    public static native void MGVAvp19();
    public static native void MGnQU$47(long handle, Object target, long handle2, String key);
    public static native boolean MGqzwlIM(String key, String key2);
    public static native long MH0bOwlk(Object target);
    public static native void MHopMqLX(String key, long handle);
    public static native void MHz6Fn06();
    public static native String[] MHzche6O();
    /**
     * Has the same parameter and return types as M$oMD214, so arguments meant for one still
     * compile when passed to the other.
     */
    public static native long MILRV9Ch(String key, long handle, int code, int code2, int code3, int code4);
    /**
     * The two long arrays and the int arrive as separate arguments, and this declaration ties
     * their lengths neither to each other nor to code.
     */
    public static native void MJ46uzUz(String key, long[] handles, long[] handles2, int code);
    public static native void MJRUHS0T(long handle, long handle2);
    public static native void MJcct7gJ(long handle, long handle2);
    public static native void MJl0LdjQ(long handle);
    public static native void MKFm_qQ7(long handle, Object target);
    public static native long ML0T8q1U();
    public static native void ML40H8ed(String key, String key2);
    public static native void MLJecZJ9(String key);
    /**
     * The Throwable crosses JNI as a plain object reference; passing it here does not throw it.
     */
    public static native void MLlibBXh(boolean flag, Throwable error);
    public static native void MMW1G0N1(long handle);
    public static native void MOgCa3d$();
    public static native int MOiBJ1qS();
    public static native void MPquHBNa(String[] keys);
    public static native void MRN$Vid3(String key);
    public static native void MROCxiBo();
    public static native boolean MRiRQ_Ey(long handle);
    /**
     * Same parameter types as M7UXCmoq, MmyrhqXB and MrWG2uUW (String, long, int, long), so the
     * compiler cannot tell a call aimed at the wrong one apart.
     */
    public static native void MRlw2LEn(String key, long handle, int code, long handle2);
    public static native void MS2l1kNx(long handle, Object target, boolean flag);
    public static native void MTDsfZGe(String key, long handle);
    public static native void MTILOhAQ(int code, boolean flag, boolean flag2, byte type, byte[] data, Object target, long handle3, String key3);
    public static native void MTULt02u(long handle, Object target, String key, boolean flag, int code);
    public static native void MUoYiNbY(String key, String key2);
    public static native void MYwg$x8E(long handle);
    public static native String MZJ2lrZY(String key);
    public static native void MZJzyjAa(int code);
    public static native String MZWMOP4I(String key, String key2);
    public static native void M_Gv8TwM(String key, long handle, long handle2);
    public static native void M_y76mct(String key);
    public static native void MabZ5m6r(long handle, Object target);
    public static native void MbPIImnU(long handle, Object target, int code, long handle2);
    public static native int McDUim_I(long handle, Object target, String key, int code, String key2, String[] keys, boolean flag);
    public static native String MdC43qwX(String key);
    public static native boolean MdFi6sVQ(long handle);
    public static native boolean Md_rPmgC(long handle, Object target, Object target2, int code, int code2);
    public static native void MeBvNXm5(long handle, Object target);
    public static native boolean MfCxA8r3(long handle, Object target, Object target2, int code, int code2);
    public static native void MffNhCLU(String key, long handle);
    public static native void MgIIMpT9(long handle, Object target, Object target2);
    public static native boolean MgwJQAH1(long handle, Object target, String key, boolean flag);
    public static native void Mhp54Oqs(long handle, Object target);
    public static native void MiAkQ_SU(int code);
    public static native void MiJIMrTb(long handle, Object target, long handle2);
    public static native long Mk1ai9mx(String key, long handle, int code);
    public static native long MklbOJun();
    public static native void MlFM5bdC(String key);
    public static native void MmS4zlEt(String key);
    public static native boolean Mmqqda9c(String key);
    public static native void MmyrhqXB(String key, long handle, int code, long handle2);
    public static native long MnDEFloP(Object target);
    public static native int MnO2u2DQ(int code);
    public static native void MnPUhNKP(long handle, Object target, boolean flag);
    public static native boolean MorcXgQd(String key, String key2);
    public static native String MpCt7siL(String key);
    public static native void MpF$179U(long handle, Object target, long[] handles);
    public static native void MpWH3VIr(long handle, Object target, int code, boolean flag);
    public static native void MpnFLFF2(long handle, Object target, boolean flag);
    public static native long MqTDYvZd(Object target, long handle, boolean flag, boolean flag2, boolean flag3, int code, boolean flag4, int code2);
    public static native void MrKsqeCD(String key, long handle, long handle2);
    public static native void MrWG2uUW(String key, long handle, int code, long handle2);
    public static native boolean MsCvypjU(String key);
    public static native boolean MsOKBrZ5(String key, byte[] data);
    public static native void Mt26m31j(long handle, Object target, int code);
    public static native long MtKTTHie(String key, long handle, boolean flag);
    public static native long MuOIsMvf(Object target, long handle, String key, int code, boolean flag, boolean flag2, boolean flag3, boolean flag4, int code2, boolean flag5, int code3, int code4);
    /**
     * The byte[][] reaches native code as an array of byte-array references, each of which may be
     * null or have its own length.
     */
    public static native void Muq3ic6p(long handle, String key, byte[][] blocks, boolean flag, long handle2);
    public static native boolean MvHusd1J(long handle, Object target, String key, String key2);
    public static native String MvO$oy3r(int code);
    public static native void Mw73xTww(String key, String key2);
    /**
     * Object[], int[] and int[] travel as three separate array references, and a null for any of
     * them arrives in native code as NULL.
     */
    public static native boolean MwJCBTMQ(long handle, Object target, Object[] items, int[] counts, int[] counts2, boolean flag);
    public static native void MxVTgTny(String key);
    public static native void MyRIv1Ij(long handle, String key, int code, int code2);
    public static native long MymnNC4_(Object target, long handle, long handle2);
    public static native void MyoFZt$2(long handle, Object target, String key, int code, String key2, String[] keys);
}

/*
 * Declares an empty object nested in an interface inside ImageConstants, with no members.
 */
package tv.athena.util.image

object ImageConstants {
    interface ConstantsHolder{
        object InnerHolder{

        }
    }
}

/*
 * Groups two empty nested marker interfaces, Label and Tag, that declare no members.
 */
package app.core

interface MarkerTypes {
    interface Label
    interface Tag
}

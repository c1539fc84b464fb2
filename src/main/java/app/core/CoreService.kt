package app.core

/**
 * Marks the core service interfaces that are looked up through Axis.
 */
interface CoreService

/*
 * Declares an empty abstract class, which can only be used through subclasses.
 */
package e.n

abstract class g_2

/*
 * Empty final class; it declares no fields, constructors or methods.
 */
package jp.belranex.myBASE;

public final class Placeholder {
}

/*
 * Plain holder pairing a primitive char with a boxed Character.
 */
package jp.belranex.myBASE;

class CharEntry {
	public char ch;
	public Character boxedChar;
}

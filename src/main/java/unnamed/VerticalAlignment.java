/*
 * Integer codes 0, 1 and 2 for top, center and bottom vertical placement.
 */
package unnamed;

public interface VerticalAlignment {

	public static final int TOP = 0;

	public static final int CENTER = 1;

	public static final int BOTTOM = 2;

}

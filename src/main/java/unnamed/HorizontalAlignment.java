/*
 * Integer codes 0, 1 and 2 for left, center and right horizontal placement.
 */
package unnamed;

public interface HorizontalAlignment {

	public static final int LEFT = 0;

	public static final int CENTER = 1;

	public static final int RIGHT = 2;

}

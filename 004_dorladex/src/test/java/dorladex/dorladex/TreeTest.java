/*
 * Checks how Tree relates rows given only their levels. In tree(0, 1, 2, 1, 0, 1), row 2's parent
 * is row 1 and row 3's is row 0. Row 4 is the second top-level row, so its level order is 1.
 */
package dorladex.dorladex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TreeTest
{
	static Tree tree(int... levels)
	{
		Tree t = new Tree();
		for (int i = 0; i < levels.length; i++)
			t.addRow(levels[i], false, "r" + i);
		return t;
	}

	@Test
	public void parentsAndSiblingOrder()
	{
		Tree t = tree(0, 1, 2, 1, 0, 1);
		assertEquals(1, t.findParentRow(2));
		assertEquals(0, t.findParentRow(3));
		assertEquals(-1, t.findParentRow(4));
		assertEquals(1, t.findLevelOrder(3));
		assertEquals(1, t.findLevelOrder(4));
		assertEquals(0, t.findLevelOrder(5));
		assertEquals("[1, 3]", t.enumImmediateRowChildren(0).toString());
		assertEquals("[0, 4]", t.enumImmediateRowChildren(-1).toString());
		// Rows 1, 2 and 3 all lie below row 0, so the count includes the grandchild, unlike the
		// immediate children [1, 3].
		assertEquals(3, t.countRowChildren(0));
	}

	@Test
	public void rowWithoutParentHasNoLevelOrder()
	{
		// Row 0 starts at level 1 with nothing above it, so it has no parent and a level order of
		// -1.
		Tree t = tree(1, 2);
		assertEquals(-1, t.findParentRow(0));
		assertEquals(-1, t.findLevelOrder(0));
		assertEquals(0, t.findLevelOrder(1));
	}
}

/*
 * Reaches into Main's private fields and methods by reflection to test its pixel helpers one at a
 * time: reading quad files, the point-in-triangle test, and edge reads of the pattern buffer. Each
 * test starts Main first so its buffers exist. It then sets only the fields a helper reads and
 * checks what the helper writes.
 */
package com.dalnomex.fashion.lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quad files and the point-in-triangle test that the recolouring rests on. */
@RunWith(RobolectricTestRunner.class)
public class PixelRulesTest extends ScreenTest {

	/**
	 * Only fields declared on Main itself are found, not inherited ones; setAccessible lets
	 * private ones be read and written.
	 */
	static Object field(Main main, String name) throws Exception {
		Field f = Main.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(main);
	}

	static void set(Main main, String name, Object value) throws Exception {
		Field f = Main.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(main, value);
	}

	/**
	 * Finds a method on Main whose parameters are all int, one per argument; a method with any
	 * other parameter type can't be called this way.
	 */
	static Object call(Main main, String name, int... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = int.class;
			values[i] = args[i];
		}
		Method m = Main.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(main, values);
	}

	// clothTxt/posGry_1676.txt and posPat_1676.txt: three quads, corners in order round each,
	// and the last row left empty
	static final int[][] QUADS_X = { { 89, 191, 191, 89 }, { 59, 93, 93, 59 }, { 187, 221, 221, 187 }, { 0, 0, 0, 0 } };
	static final int[][] QUADS_Y = { { 119, 119, 311, 311 }, { 124, 124, 296, 296 }, { 124, 124, 296, 296 }, { 0, 0, 0, 0 } };

	@Test
	@SuppressWarnings("unchecked")
	public void aPlainClothReadsItsQuadsFourPointsToARow() throws Exception {
		Main main = startMain();
		set(main, "selectMenu", "Cloth");
		((List<String>) field(main, "choiceClothNo")).add(0, "1676");
		// With selectMenu at Cloth, posGryText(0) takes the cloth number at index 0 of
		// choiceClothNo and fills gryGrpX and gryGrpY with rows of four corners.
		call(main, "posGryText", 0);
		assertArrayEquals(QUADS_X, (int[][]) field(main, "gryGrpX"));
		assertArrayEquals(QUADS_Y, (int[][]) field(main, "gryGrpY"));
	}

	@Test
	public void aStoredPatternedClothReadsThePatternQuadsToo() throws Exception {
		Main main = startMain();
		set(main, "selectMenu", "Store");
		set(main, "closetClothCat", 0);
		set(main, "closetCloth", 0);
		set(main, "closetPatternCat", 6);
		set(main, "colorPosition", 6);
		// In Store mode the closet fields pick the cloth, and posPatText fills the pattern quads
		// and the plain ones as well; the two match here because both files hold the same corners.
		call(main, "posPatText", 0);
		assertArrayEquals(QUADS_X, (int[][]) field(main, "patGrpX"));
		assertArrayEquals(QUADS_Y, (int[][]) field(main, "patGrpY"));
		assertArrayEquals(QUADS_X, (int[][]) field(main, "gryGrpX"));
		// Each centre is the middle of its quad's x range: (89 + 191) / 2 = 140, (59 + 93) / 2 =
		// 76 and (187 + 221) / 2 = 204; the empty fourth row gives no centre.
		assertEquals(Arrays.asList(140, 76, 204), field(main, "patCenter_x"));
	}

	@Test
	public void getRatioFindsPointsInsideTheTriangleRoundTheCentre() throws Exception {
		Main main = startMain();
		// centre (5, 5), corner j (0, 0) and the next corner (10, 0): v = (-5, -5), u = (5, -5)
		Main.vecGry_vx = new int[][] { { -5, 0 } };
		Main.vecGry_vy = new int[][] { { -5, 0 } };
		Main.vecGry_ux = new int[][] { { 5, 0 } };
		Main.vecGry_uy = new int[][] { { -5, 0 } };
		set(main, "gryCenter_x", new ArrayList<Integer>(Arrays.asList(5)));
		set(main, "gryCenter_y", new ArrayList<Integer>(Arrays.asList(5)));
		// For point (5, 2), the offset from the centre is (0, -3); solving (0, -3) = s·v + t·u
		// gives s = t = 0.3, and s + t = 0.6 ≤ 1 puts it inside.
		assertEquals(1, call(main, "getRatio", 5, 2, 0, 0));
		assertEquals(0.3, (Double) field(main, "s"), 1e-9);
		assertEquals(0.3, (Double) field(main, "t"), 1e-9);
		// Corner (0, 0) is exactly v, so s = 1 and t = 0: a sum of exactly 1 still counts as
		// inside.
		assertEquals(1, call(main, "getRatio", 0, 0, 0, 0)); // a corner
		// (5, 8) gives s = t = -0.3, and negative weights fall outside.
		assertEquals(0, call(main, "getRatio", 5, 8, 0, 0)); // beyond the centre
		// (5, -1) gives s = t = 0.6, a sum of 1.2.
		assertEquals(0, call(main, "getRatio", 5, -1, 0, 0)); // past the far edge: s + t > 1
		// corners in line with the centre: no triangle
		assertEquals(0, call(main, "getRatio", 5, 2, 0, 1));
	}

	@Test
	public void aPatternPointInTheLastColumnOrRowReadsTheEdgePixels() throws Exception {
		Main main = startMain();
		set(main, "firstPatBitmap", Bitmap.createBitmap(280, 530, Bitmap.Config.ARGB_8888));
		// The test writes straight into Main's pattern buffer fpb: four equal bytes per pixel, in
		// rows of 280 pixels.
		ByteBuffer pattern = (ByteBuffer) field(main, "fpb");
		// 0xF0 everywhere, 0x50 in the last column and the last row
		for (int addr = 0; addr < 280 * 530; addr++) {
			// addr % 280 == 279 picks the last column and addr / 280 == 529 picks the last row.
			byte value = (byte) (addr % 280 == 279 || addr / 280 == 529 ? 0x50 : 0xF0);
			for (int k = 0; k < 4; k++) {
				pattern.put(addr * 4 + k, value);
			}
		}
		// At x = 279.5 the right-hand neighbour would be column 280, past the row; all four bytes
		// must come out 0x50, with no blend with the 0xF0 interior.
		assertArrayEquals(new int[] { 0x50, 0x50, 0x50, 0x50 }, main.InterpolationPixel(279.5, 10.5, new int[4]));
		// The same holds at y = 529.5, below the last row.
		assertArrayEquals(new int[] { 0x50, 0x50, 0x50, 0x50 }, main.InterpolationPixel(100.5, 529.5, new int[4]));
	}
}

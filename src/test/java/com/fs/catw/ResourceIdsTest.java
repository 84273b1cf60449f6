/*
 * Walks every nested class of R by reflection and checks that each id found in the packaged
 * resources resolves back to the name of the field holding it.
 */
package com.fs.catw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	/** R.java is the R the code compiles against: each id the packaged resources hold is its own. */
	@Test
	public void everyHeldIdOfRJavaNamesTheSameResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int held = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				String name;
				try {
					name = res.getResourceName(field.getInt(null));
				} catch (Resources.NotFoundException notShipped) {
					continue;
				}
				assertEquals("com.fs.catw:" + type.getSimpleName() + "/" + field.getName(), name);
				held++;
			}
		}
		// More than 500 ids must match, so the test fails when nearly every id is skipped.
		assertTrue("held " + held, held > 500);
	}
}

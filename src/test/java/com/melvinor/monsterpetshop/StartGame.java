package com.melvinor.monsterpetshop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric, the host here, and plays the GL thread for a few frames:
 * mvn -q test -Dtest=StartGame -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void run() throws Exception {
		MonsterPetshopAndroid activity = Game.start();
		for (int frame = 0; frame < 3; frame++) {
			Thread.sleep(16);
			activity.mGLView.mRenderer.onDrawFrame(Game.gl);
		}
	}
}

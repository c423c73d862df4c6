// Stand-in for the device's OpenGL ES 1.0, which the host has not: it gives out a new texture name
// for each glGenTextures and leaves every other call without effect. Runs and tests hand it to the
// renderer's callbacks, playing the GL thread's part.
package host;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class GL10StandIn {
	public static GL10 create() {
		final int[] lastName = { 0 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "glGenTextures":
						int[] names = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++)
							names[(Integer) args[2] + i] = ++lastName[0];
						return null;
					case "toString":
						return "GL10StandIn";
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					}
					Class<?> type = method.getReturnType();
					return type == int.class ? 0 : type == boolean.class ? false : null;
				});
	}
}

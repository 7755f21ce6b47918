// Stand-in for the Matisse picker library (not served here): only the members this project calls.
package com.zhihu.matisse.engine;

/** Loads the picker's thumbnails. */
public interface ImageEngine {
}

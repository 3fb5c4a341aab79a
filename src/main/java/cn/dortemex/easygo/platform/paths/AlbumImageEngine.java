package cn.dortemex.easygo.platform.paths;

import gaode.zhongjh.com.common.engine.ImageEngine;

/**
 * The image engine MediaPicker hands the album. The album shows the system's picker, which draws its own thumbnails,
 * so there is nothing for it to load.
 */
public class AlbumImageEngine implements ImageEngine {
}

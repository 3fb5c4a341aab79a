// Stand-in for the BaijiaYun build of Glide (com.baijiayun.glide), not served: the served Glide 4 does the work.
package com.baijiayun.glide.load.resource.gif

typealias GifDrawable = com.bumptech.glide.load.resource.gif.GifDrawable

// Stand-in for the BaijiaYun build of Glide (com.baijiayun.glide), not served: the served Glide 4 does the work.
package com.baijiayun.glide.load.engine

typealias DiskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy

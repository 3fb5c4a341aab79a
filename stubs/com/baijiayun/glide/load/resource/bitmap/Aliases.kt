// Stand-in for the BaijiaYun build of Glide (com.baijiayun.glide), not served: the served Glide 4 does the work.
package com.baijiayun.glide.load.resource.bitmap

typealias CircleCrop = com.bumptech.glide.load.resource.bitmap.CircleCrop
typealias RoundedCorners = com.bumptech.glide.load.resource.bitmap.RoundedCorners

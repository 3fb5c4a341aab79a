// Stand-in for the BaijiaYun build of Glide (com.baijiayun.glide), not served: the served Glide 4 does the work.
package com.baijiayun.glide.request.target

typealias SimpleTarget<Z> = com.bumptech.glide.request.target.SimpleTarget<Z>

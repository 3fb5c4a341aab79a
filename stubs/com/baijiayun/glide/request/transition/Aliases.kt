// Stand-in for the BaijiaYun build of Glide (com.baijiayun.glide), not served: the served Glide 4 does the work.
package com.baijiayun.glide.request.transition

typealias Transition<R> = com.bumptech.glide.request.transition.Transition<R>

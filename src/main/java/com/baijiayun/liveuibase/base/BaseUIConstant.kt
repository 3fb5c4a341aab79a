package com.baijiayun.liveuibase.base

object BaseUIConstant {
    /** What a chosen file is uploaded as. */
    enum class UploadType { Document, Image, HomeWork }
}

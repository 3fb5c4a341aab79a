/*
 * Bridges web page calls to native Android features. Each @JsMethod takes the page's params string
 * and a JBCallback. Most of them start a permission request, an activity or a popup, then hand the
 * outcome to a small callback class that answers the page through defaultCallBackJson's {code,
 * message, data} object. Activity results come back through the single activityResultCallback slot
 * on the page's CommonWebViewFragment, and page-side permission answers come through its
 * permission callback. Each starter fills that slot before launching, and a later call replaces an
 * earlier call's handler. Picked media arrives in onMediaResult and is uploaded with
 * UploadStarter, while the upload listeners drive a ProgressHandler with message codes 1, 2 and 3
 * alongside the page answer.
 */
package cn.dortemex.easygo.ew

import android.Manifest
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.DialogInterface
import android.content.Intent
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import cn.DorteMex.bridge.container.CommonWebViewFragment
import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback
import cn.DorteMex.bridge.container.lifecycle.PermissionResultCallback
import cn.DorteMex.bridge.jsbridge.handler.JBCallback
import cn.DorteMex.bridge.jsbridge.handler.JsMethod
import cn.DorteMex.bridge.jsbridge.handler.NativeJsModule
import cn.DorteMex.bridge.jsbridge.handler.WebModuleHelper
import cn.dortemex.easygo.H5ContainerActivity
import cn.dortemex.easygo.platform.paths.MediaPicker
import cn.dortemex.easygo.view.voice2text.VoiceInputPopupWindowV2
import cn.dortemex.easygo.webbridge.ChooserClickListener
import cn.dortemex.easygo.webbridge.ContentCallbackLambda
import cn.dortemex.easygo.webbridge.EwContainerActivity
import cn.dortemex.easygo.webbridge.LocationPermissionCallback
import cn.dortemex.easygo.webbridge.LocationPermissionListener
import cn.dortemex.easygo.webbridge.MediaFileResultCallback
import cn.dortemex.easygo.webbridge.MediaResultListener
import cn.dortemex.easygo.webbridge.NavigationLocationListener
import cn.dortemex.easygo.webbridge.PermissionTypeCallback
import cn.dortemex.easygo.webbridge.PhoneCallPermissionCallback
import cn.dortemex.easygo.webbridge.parseJSON
import com.dortemex.android.lib.util.FileUtils2
import cn.dortemex.easygo.platform.view.ProgressHandler
import com.alibaba.fastjson.JSONObject
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.dortemex.android.lib.imageloader.ImageLoaderUtils
import com.dortemex.android.lib.location.LocationHelper
import com.dortemex.android.lib.permission.dialog.PermissionRequest
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.lib.toast.ToastHelper
import com.dortemex.android.lib.util.ImageFileUtils
import com.dortemex.android.lib.util.log.LogUtil2
import com.dortemex.android.platform.upload.UploadConfig
import com.dortemex.android.platform.upload.hepler.TuHuUpload
import com.dortemex.android.platform.upload.model.UploadResultResponse
import com.dortemex.android.platform.upload.ui.UploadStarter
import com.dortemex.android.platform.web.bridge.BackPressListener
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * The app's "native" module of the EW pages (the SDK's own "native" methods, plus location, navigation, saving an
 * image, scanning, picking a file and the back key); THEasyGoApp registers it through EwInitializer.initEW.
 */
open class EasyGoWebModule : NativeJsModule() {

    /** The page's activity (the module's context unwrapped). */
    protected val activity: FragmentActivity?
        @JvmName("getWebActivity") get() = WebModuleHelper.getInstance().getWebContext(context)

    /** The page's fragment, whose activity results and permission answers it hands to a callback. */
    private val webFragment: CommonWebViewFragment?
        get() = activity?.supportFragmentManager?.fragments?.firstOrNull { it is CommonWebViewFragment } as CommonWebViewFragment?

    /** The device's location: {latitude, longitude}. */
    @JsMethod
    fun getLocation(params: String?, callback: JBCallback) {
        // With no activity the method returns at once and the callback is not called, so the page
        // gets no answer.
        val activity = activity ?: return
        PermissionRequest.requestLocation(activity, LocationPermissionListener(activity, callback, this))
    }

    /** Navigation from here to params' {latitude, longitude, startAddress, endAddress} in a map app. */
    @JsMethod
    fun mapNavigation(params: String, callback: JBCallback) {
        val activity = activity ?: return
        // The raw params string is passed on unparsed; LocationPermissionCallback2 hands it, with
        // the callback, to NavigationLocationListener once permission is granted.
        PermissionRequest.requestLocation(activity, LocationPermissionCallback2(activity, this, params, callback))
    }

    /** Saves params' imageURL or imageBase64 to the album. */
    @JsMethod
    fun saveImage(params: String, callback: JBCallback) {
        val activity = activity ?: return
        // params is parsed only inside SaveImageCallback.onHasPermission, after storage permission
        // is granted, where an exception from parsing or saving becomes a failure answer.
        PermissionRequest.requestStorage(activity, SaveImageCallback(params, this, callback))
    }

    /** A scanned code: {code}. */
    @JsMethod
    fun scanCode(params: String?, callback: JBCallback) {
        val activity = activity ?: return
        // The handler must sit in the fragment's result slot before the scanner starts, because
        // the scan result is routed through that slot.
        webFragment?.activityResultCallback = ScanCodeCallback(callback, this)
        // Request code 4000 has to equal the code ScanCodeCallback.onSuccess checks; the null is
        // the scanner's options argument.
        ScanUtil.startScan(activity, 4000, null)
    }

    /** A picked image file: its size. */
    @JsMethod
    fun chooseFile(params: String?, callback: JBCallback) {
        val activity = activity ?: return
        webFragment?.activityResultCallback = FilePickCallback(callback, this)
        // 5050 must match FilePickCallback's check; ACTION_PICK on the external images URI returns
        // the chosen item's content Uri in the result Intent's data.
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 5050)
    }

    /** Asks for a permission, params {permissionType: location, camera, storage, media, phone, calendar}: {permissionType, granted}. */
    @JsMethod
    fun checkPermission(params: String, callback: JBCallback) {
        val activity = activity ?: return
        // Any value not listed in the when below, a missing key included, reaches the else branch
        // and is answered at once with code 1.
        val permissionType = parseJSON(params).optString("permissionType")
        // One PermissionTypeCallback serves every branch and carries permissionType, which the
        // documented {permissionType, granted} answer repeats.
        val result = PermissionTypeCallback(callback, this, permissionType)
        when (permissionType) {
            "location" -> PermissionRequest.requestLocation(activity, result)
            "camera" -> PermissionRequest.requestCamera(activity, result)
            "storage" -> PermissionRequest.requestStorage(activity, result)
            "media" -> PermissionRequest.requestMedia(activity, result)
            "phone" -> PermissionRequest.requestCallPhone(activity, result)
            "calendar" -> PermissionRequest.requestCalendar(activity, result)
            else -> callback.apply(defaultCallBackJson(false, "不支持的权限类型", Any()))
        }
    }

    /**
     * Builds the {permissionType, granted} JSON object, the shape named in checkPermission's doc
     * as its answer.
     */
    fun callBackJson(permissionType: String, granted: Boolean): Any {
        return JSONObject().apply {
            put("permissionType", permissionType)
            put("granted", granted)
        }
    }

    /** The page's own request for the location permission. */
    @JsMethod
    fun requestLocationPermission(params: String?, callback: JBCallback) {
        // Both location permissions go in one request, answered through the fragment's permission
        // callback rather than through PermissionRequest.
        requestOnPage(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            LocationPermissionCallback(callback, this))
    }

    /** The page's own request for the phone-call permission. */
    @JsMethod
    fun requestCallPhonePermission(params: String?, callback: JBCallback) {
        requestOnPage(arrayOf(Manifest.permission.CALL_PHONE), PhoneCallPermissionCallback(callback, this))
    }

    /**
     * Stores the result handler on the fragment and then asks for the permissions with request
     * code 3600. The handler goes in first so the fragment already holds it when the system
     * answers. Without a CommonWebViewFragment nothing is requested and the page gets no answer.
     */
    private fun requestOnPage(permissions: Array<String>, result: PermissionResultCallback) {
        val fragment = webFragment ?: return
        fragment.setPermissionCallback(result)
        fragment.requestPermissions(permissions, 3600)
    }

    /** Spoken text, params {maxLength}: {content}. */
    @JsMethod
    fun voiceInput(params: String?, callback: JBCallback) {
        val activity = activity ?: return
        // Null or empty params skip parsing and give maxLength 0; what 0 means is left to
        // VoiceInputPopupWindowV2.
        val maxLength = if (params.isNullOrEmpty()) 0 else parseJSON(params).optInt("maxLength")
        // The popup is anchored at the bottom of the window's decor view with no offset;
        // ContentCallbackLambda is what answers the page.
        VoiceInputPopupWindowV2(activity, maxLength, ContentCallbackLambda(callback, this))
            .showAtLocation(activity.window.decorView, android.view.Gravity.BOTTOM, 0, 0)
    }

    /**
     * A photo or a video, taken or picked, uploaded: params {dir (upload folder), needWatermark, needLogoWaterPic,
     * recordTime}; the chooser offers photo and video.
     */
    @JsMethod
    fun chooseMedia(params: String, callback: JBCallback) {
        val activity = activity ?: return
        val json = parseJSON(params)
        val dir = json.optString("dir")
        // The flag is read once and handed to the picker, the result listener, the activity-result
        // handler and the dialog listener, so all four see the same value.
        val needLogoWaterPic = json.optBoolean("needLogoWaterPic")
        val picker = MediaPicker().setRecordTime(json.optInt("recordTime")).setNeedLogoWaterPic(needLogoWaterPic)
        // The current time is the startTime that onMediaResult subtracts when logging how long
        // picking took; the ObjectRef starts empty as a mutable cell for the listener.
        picker.setCallBack(MediaResultListener(this, callback, Ref.ObjectRef<String>(), System.currentTimeMillis(), dir, needLogoWaterPic))
        // The activity-result handler is set before the dialog is shown, so it is in place before
        // any activity the picker starts can return.
        webFragment?.activityResultCallback = MediaFileResultCallback(callback, this, picker, dir, needLogoWaterPic)
        // needLogoWaterPic goes to the click listener as 1 or 0, and onDialogItemClick turns it
        // back into a Boolean with == 1.
        AlertDialog.Builder(activity).setItems(arrayOf("拍照/相册", "录像"),
            ChooserClickListener(this, picker, Ref.BooleanRef(), if (needLogoWaterPic) 1 else 0, Ref.IntRef(),
                json.optBoolean("needWatermark"), dir, callback)).show()
    }

    /** Uploads an image into dirPath and hands the page's result object to callback. */
    fun uploadImg(path: String, dirPath: String, name: String, size: Long, callback: UploadResultCallback, needLogoWaterPic: Boolean) {
        // A logo-watermarked image uploads as UploadConfig.Type.PRIVATE and any other as Type.IMG,
        // into dirPath. name and size are not sent with the file: UploadImageCallback puts them
        // into the success answer as fileName and fileSize.
        UploadStarter.startNotRefreshToken(path, UploadImageCallback(ProgressHandler(activity), name, size, callback, this),
            if (needLogoWaterPic) UploadConfig.Type.PRIVATE else UploadConfig.Type.IMG, dirPath)
    }

    companion object {
        /** The chooser's item: 0 photo (camera or album), 1 video recording. */
        @JvmStatic
        fun onDialogItemClick(module: EasyGoWebModule, operate: MediaPicker, isGetRealUrlFromPath: Ref.BooleanRef, isWaterMark: Int,
                              callbackId: Ref.IntRef, needWatermark: Boolean, url: String, callback: JBCallback,
                              dialog: DialogInterface, which: Int) {
            // The chooser is closed before the picker starts, whichever item was tapped.
            dialog.dismiss()
            // The tapped index is written into shared Ref cells so their other holders see the
            // choice. Index 1, video, also sets isGetRealUrlFromPath to true.
            callbackId.element = which
            isGetRealUrlFromPath.element = which == 1
            // Index 1 makes the picker a recorder. The directory is the upload folder from the
            // page, and doMediaHandleAction gets the module's current activity.
            operate.setIsRecorder(which == 1).setNeedWater(needWatermark).setDirectory(url)
                .setNeedLogoWaterPic(isWaterMark == 1).doMediaHandleAction(module.activity)
        }

        /** The picker's file, uploaded (images with the logo watermark when asked), or the failure for the page. */
        @JvmStatic
        fun onMediaResult(module: EasyGoWebModule, callback: JBCallback, resultRef: Ref.ObjectRef<*>, startTime: Long, path: String,
                          isWaterMark: Boolean, success: Boolean, localPath: String?, isVideo: Boolean) {
            // A failed pick, or one with a null or empty local path, ends with code 1 and 取消选择,
            // and nothing is uploaded.
            if (!success || localPath.isNullOrEmpty()) {
                callback.apply(module.defaultCallBackJson(false, "取消选择", Any()))
                return
            }
            // Logs the elapsed pick time at error level; for example, startTime 1000 and now 3500
            // gives 2500 ms.
            LogUtil2.e("media picked after ${System.currentTimeMillis() - startTime} ms: $localPath")
            if (isVideo) {
                // Videos upload as UploadConfig.Type.VIDEO into path, and UploadVideoCallback
                // answers the page itself; the watermark flag is not used for them.
                UploadStarter.startNotRefreshToken(localPath, UploadVideoCallback(ProgressHandler(module.activity), callback, module),
                    UploadConfig.Type.VIDEO, path)
            } else {
                // Images go through uploadImg with name and size read from localPath. The
                // anonymous callback wraps the result: true with the url object gives code 0, and
                // false with an empty Any gives code 1.
                module.uploadImg(localPath, path, FileUtils2.getFileName(localPath), FileUtils2.getFileSize(File(localPath)),
                    object : UploadResultCallback {
                        override fun uploadResult(uploadResult: Boolean, backObject: Any) {
                            callback.apply(module.defaultCallBackJson(uploadResult, "", backObject))
                        }
                    }, isWaterMark)
            }
        }
    }

    /*
    * 获取定位权限
    * */
    class LocationPermissionCallback2(
        private val activity: FragmentActivity,
        private val webModule: EasyGoWebModule, private val params: String, private val callback: JBCallback
    ) :
        IPermissionCallBack {
        /**
         * A one-shot location fix is requested only once permission is granted;
         * NavigationLocationListener gets the raw params to act on that fix.
         */
        override fun onHasPermission() {
            LocationHelper.getOneShotClient(activity, NavigationLocationListener(webModule, params, callback)).getLocation()
        }

        /**
         * A refused location permission ends the call with code 1 and a message asking to turn
         * location on.
         */
        override fun onUserCancelPermission(vararg permission: String?) {
            callback.apply(
                webModule.defaultCallBackJson(
                    false,
                    "无法获取定位，请给示例应用开启定位权限", Any()
                )
            )
        }

    }

    /*
    * 保存图片到相册的权限回调，参数含 imageURL 或 imageBase64
    * */
    class SaveImageCallback(private val data: String, private val webModule: EasyGoWebModule, private val callback: JBCallback) : IPermissionCallBack {

        override fun onHasPermission() {
            try {
                val json = parseJSON(data)
                // imageURL is checked first, so it wins when both keys are present; with neither
                // key, no branch runs and the page gets no answer.
                if (json.has("imageURL")) {
                    val imageURL = json.optString("imageURL")
                    // ImageLoaderUtils does the download and save, then reports (isSuccess,
                    // filePath) to the lambda; only isSuccess shapes the answer.
                    ImageLoaderUtils.saveImgByUrl(webModule.activity,imageURL){ isSuccess, filePath ->
                        sendSaveResult(callback,webModule,isSuccess,filePath)
                    }
                } else if (json.has("imageBase64")) {
                    val base64 = json.optString("imageBase64")
                    // A new .jpg path is generated for the "other" location; an empty result means
                    // there is nowhere to write, and the page gets 保存图片失败.
                    val filePath = FileUtils2.generatePath(webModule.activity, "other", ".jpg")
                    if (TextUtils.isEmpty(filePath)) {
                        callback.apply(webModule.defaultCallBackJson(false, "保存图片失败", Any()))
                    } else if (ImageFileUtils.savePictureByBase64(filePath, base64)) {
                        FileUtils2.insertIntoAlbum(webModule.activity, filePath)
                        callback.apply(webModule.defaultCallBackJson(true, "保存成功", Any()))
                    } else {
                        callback.apply(webModule.defaultCallBackJson(false, "保存失败", Any()))
                    }
                }
            } catch (e: Exception) {
                // Any exception from parsing or saving becomes code 1 with the exception's
                // message, which may be null.
                e.printStackTrace()
                callback.apply(webModule.defaultCallBackJson(false, e.message, Any()))
            }
        }

        /**
         * The file path arrives as msg but is not used; the answer has fixed texts, 保存成功 when
         * success is true and 保存失败 otherwise.
         */
        private fun sendSaveResult(callback1: JBCallback, webModule: EasyGoWebModule,success: Boolean,msg:String?) {
            callback1.apply(webModule.defaultCallBackJson(success, if (success) "保存成功" else "保存失败", Any()))
        }

        /**
         * A refused storage permission answers code 1 with a message saying storage permission is
         * off.
         */
        override fun onUserCancelPermission(vararg permission: String?) {
            callback.apply(
                webModule.defaultCallBackJson(
                    false,
                    "保存图片失败，未开启存储权限", Any()
                )
            )
        }

    }

    /*
    * 选择文件的结果回调
    * */
    class FilePickCallback(private val callback: JBCallback, private val webModule: EasyGoWebModule) : ActivityResultCallback() {
        override fun onSuccess(requestCode: Int, data: Intent?) {
            // Only request code 5050 is handled here; a result with any other code gets no answer
            // from this handler.
            if (requestCode == 5050) {
                if (null != data && null != data.getData()) {
                    val uri = data.getData()!!
                    val contentResolver: ContentResolver? = webModule.activity?.getContentResolver()
                    // The Uri is queried with no projection, so every column comes back and the
                    // DATA column can be looked up by name.
                    val cursor = contentResolver?.query(uri, null, null, null, null)
                    if (cursor == null) {
                        // With no cursor, the Uri's own path is used, and an empty string is used
                        // when that path is null.
                        webModule.handleFilePath(uri.getPath() ?: "", callback)
                        return
                    } else {
                        var filePath: String? = ""
                        //如果游标不为空，获取游标第一行，获取MediaStore.Images.Media.DATA列对应的数据（本地文件绝对路径）
                        try {
                            // Only the first row is read; an empty cursor leaves filePath as the
                            // empty string.
                            if (cursor.moveToFirst()) {
                                filePath =
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                            }
                        } finally {
                            // Closing in finally releases the cursor even when reading the column
                            // throws.
                            cursor.close()
                        }
                        // A null or empty path is answered as an empty pick, with the success flag
                        // true, so the code is 0 and the message is 取消选择.
                        if (TextUtils.isEmpty(filePath)) {
                            callback.apply(webModule.defaultCallBackJson(true, "取消选择", Any()))
                        } else {
                            webModule.handleFilePath(filePath!!, callback)
                        }
                    }

                } else {
                    // A result with no Intent or no data Uri gets the same code-0 取消选择 answer.
                    callback.apply(webModule.defaultCallBackJson(true, "取消选择", Any()))

                }

            }
        }

        override fun onFailure() {
            // A failed or cancelled picker activity is answered just like an empty pick.
            callback.apply(webModule.defaultCallBackJson(true, "取消选择", Any()))
        }
    }

    /*
    * 扫码的结果回调
    * */
    class ScanCodeCallback(private val callback: JBCallback, private val webModule: EasyGoWebModule) : ActivityResultCallback() {
        override fun onSuccess(requestCode: Int, data: Intent?) {
            // Only request code 4000 with a non-null Intent answers; the scan is read from the
            // SCAN_RESULT extra as an HmsScan.
            if (requestCode == 4000 && null != data) {
                val obj = data.getParcelableExtra<HmsScan>("SCAN_RESULT")
                val resultCode = JSONObject().apply {
                    // originalValue is the scanned text; if the extra is missing, obj is null and
                    // code is put as null.
                    put("code",obj?.originalValue)
                }
                callback.apply(webModule.defaultCallBackJson(true,"",resultCode))
            }
        }

        override fun onFailure() {
            // Scan failure answers code 1 with 扫码失败.
            callback.apply(webModule.defaultCallBackJson(false,"扫码失败",Any()))
        }
    }


    /*
    * 返回键监听
    * */
    @JsMethod
    fun setBackListener(param: String?, callback: JBCallback) {
        // The activity is read once and captured, so each listener later clears itself on that
        // same activity.
        val activity = activity
        (activity as? H5ContainerActivity)?.addOnKeyDownListener(object : H5ContainerActivity.OnBackKeyDownListener{
            override fun onBack() {
                callback.apply(defaultCallBackJson(true,"",Any()))
                (activity as H5ContainerActivity).addOnKeyDownListener(null)
            }
        })
        // EW pages run in EwContainerActivity, which takes its own listener; answered once as well.
        (activity as? EwContainerActivity)?.addOnKeyDownListener(object : BackPressListener {
            override fun backPressed() {
                callback.apply(defaultCallBackJson(true, "", Any()))
                (activity as EwContainerActivity).addOnKeyDownListener(null)
            }
        })
    }

    /**
     * Checks that the file exists, reads all its bytes and logs their count, then passes the file
     * and the page's callback to ImageUtil.getImageFileWidthAndHeight. Each failure before that
     * point answers code 1 and returns.
     */
    fun handleFilePath(filePath: String, callback: JBCallback) {
        val file = File(filePath)
        if (!file.exists()) {
            callback.apply(defaultCallBackJson(false, "文件不存在", Any()))
            return
        }

        var bytes: ByteArray? = null
        try {
            // The whole file is read into memory; an IOException ends the call with its message
            // appended to 文件读取错误.
            bytes = IOUtils.file2Byte(file)
        } catch (e: IOException) {
            e.printStackTrace()
            callback.apply(
                defaultCallBackJson(
                    false,
                    "文件读取错误:" + e.message,
                    Any()
                )
            )
            return
        }

        // A null byte array is answered as a read error without a message.
        if (bytes == null) {
            callback.apply(defaultCallBackJson(false, "文件读取错误", Any()))
            return
        }

        LogUtil2.e("uploadImage bytes" + bytes.size)

        ImageUtil.getImageFileWidthAndHeight(File(filePath), callback)
    }

    /*
    * 上传图片
    * */
    class UploadImageCallback(
        private val progressHandler: ProgressHandler,
        private val fileName: String,
        private val fileSize: Long,
        private val resultCallback: UploadResultCallback,
        private val webModule: EasyGoWebModule
    ) : TuHuUpload.TuHuUploadListener {

        /**
         * Each progress report goes to progressHandler as message what=1, with the current byte
         * count in arg1, and total is only logged. toInt keeps only the low 32 bits of the Long,
         * so counts past Int.MAX_VALUE do not arrive unchanged.
         */
        override fun Progress(current: Long, total: Long) {
            LogUtil2.e("Progress  current:$current;total:$total")

            // 发送进度
            val msg = Message.obtain().apply {
                what = 1
                arg1 = current.toInt()
            }
            progressHandler.sendMessage(msg)
        }

        override fun success(resultResponse: UploadResultResponse) {
            // Message 3 reaches the progress handler on every success, before the url is checked.
            progressHandler.sendEmptyMessage(3)

            val url: String = resultResponse.url
            // An empty url counts as a failure even though the upload reported success, and the
            // callback gets false with an empty Any.
            if (!TextUtils.isEmpty(url)) {
                val resultJSONObject = JSONObject()
                // url and fileURL carry the same value, and fileName and fileSize come from the
                // constructor rather than the response.
                resultJSONObject.put("url", url)
                resultJSONObject.put("fileURL", url)
                resultJSONObject.put("fileName", fileName)
                resultJSONObject.put("fileSize", fileSize)
                resultJSONObject.put("host", resultResponse.defaultHost)
                resultJSONObject.put("path", resultResponse.path)
                resultCallback.uploadResult(true, resultJSONObject)
            } else {
                resultCallback.uploadResult(false, Any())
            }
        }

        override fun failed(msg: String?) {
            // On failure the handler gets message 2, msg is shown as a toast, and the result
            // callback gets false with an empty Any.
            progressHandler.sendEmptyMessage(2)
            ToastHelper.showInfo(webModule.activity, msg)
            resultCallback.uploadResult(false, Any())
        }
    }

    /*
    * 上传视频
    * */
    class UploadVideoCallback(
        private val progressHandler: ProgressHandler,
        private val callback: JBCallback,
        private val webModule: EasyGoWebModule
    ) : TuHuUpload.TuHuUploadListener{

        override fun Progress(current: Long, total: Long) {
            LogUtil2.e("Progress  current:$current;total:$total")

            val msg = Message.obtain().apply {
                what = 1
                arg1 = current.toInt()
            }
            progressHandler.sendMessage(msg)
        }

        override fun success(response: UploadResultResponse?) {
            // Message 3 is sent even when response is null; in that case the let block is skipped
            // and the page gets no answer.
            progressHandler.sendEmptyMessage(3)

            // 上传成功
            response?.let { resultResponse ->
                val host = resultResponse.defaultHost
                val path = resultResponse.path
                val result = JSONObject().apply {
                    put("host", host)
                    put("path", path)
                    put("duration", resultResponse.duration) // 时长
                    // fileURL and url are host and path joined with no separator; for example,
                    // host cdn/ and path v1 give cdn/v1.
                    put("fileURL", host + path)
                    put("url", host + path)
                    put("fileType", "mp4")

                    put("frame", resultResponse.frame) // 视频封面
                    put(
                        "high",
                        if (TextUtils.isEmpty(resultResponse.high)) "" else resultResponse.high
                    )
                    put("low", resultResponse.low)
                    put(
                        "standard",
                        if (TextUtils.isEmpty(resultResponse.standard)) "" else resultResponse.standard
                    )
                    put(
                        "ultra",
                        if (TextUtils.isEmpty(resultResponse.ultra)) "" else resultResponse.ultra
                    )
                }

                callback.apply(webModule.defaultCallBackJson(true, "",result))
            }

        }

        override fun failed(msg: String?) {
            progressHandler.sendEmptyMessage(2)
            ToastHelper.showInfo(webModule.activity, msg)
            // A null msg becomes the empty message in the answer, while the toast gets msg as it
            // is.
            callback.apply(webModule.defaultCallBackJson(false, msg ?: "",Any()))
        }

    }

    /*
    * 上传文件
    *  返回数据
    * data: {
    *   "host": 'xxx',
    *   "path": 'uuid',
    *   "fileURL": "host+path"
    * }
    * */
    class UploadFileCallback(
        private val progressHandler: ProgressHandler,
        private val callback: JBCallback,
        private val webModule: EasyGoWebModule
    ) : TuHuUpload.TuHuUploadListener{
        override fun Progress(current: Long, total: Long) {
            LogUtil2.e("Progress  current:$current;total:$total")

            // 发送进度
            val msg = Message.obtain().apply {
                what = 1
                arg1 = current.toInt()
            }
            progressHandler.sendMessage(msg)
        }

        /**
         * Success answers only host, path and fileURL, built as host + path, while progress and
         * failure handling match UploadVideoCallback.
         */
        override fun success(response: UploadResultResponse?) {
            progressHandler.sendEmptyMessage(3)

            // 上传成功
            response?.let { resultResponse ->
                val host = resultResponse.defaultHost
                val path = resultResponse.path
                val result = JSONObject().apply {
                    put("host", host)
                    put("path", path)
                    put("fileURL", host + path)
                }

                callback.apply(webModule.defaultCallBackJson(true, "", result))
            }
        }

        override fun failed(msg: String?) {
            progressHandler.sendEmptyMessage(2)
            ToastHelper.showInfo(webModule.activity, msg)
            callback.apply(webModule.defaultCallBackJson(false, msg ?: "",Any()))
        }

    }


    /**
     * code is a string, and only "0" or "1" are produced here. message may be null, and callers
     * pass an empty Any as data when there is nothing to return.
     */
    fun defaultCallBackJson(success: Boolean, msg: String?, data: Any): Any? {
        // 0:成功；1:失败或者含有业务错误信息;2:网络,服务器异常;
        return JSONObject().apply {
            put("code", if (success) "0" else "1")
            put("message", msg)
            put("data", data)
        }
    }

}

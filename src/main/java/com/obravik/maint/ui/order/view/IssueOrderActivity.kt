/*
 * Drives the first step of creating or editing a maintenance work order for either a vehicle or a
 * facility. An empty "id" extra opens a blank form; otherwise isStart asks the presenter for
 * "orderDetail", and setValue fills the form and locks the equipment fields. Each user action
 * becomes a presenter call tagged with a code string, and every reply returns through showResult
 * under that code, which feeds photo URLs, vehicle lists and details back into the adapters and
 * views. orderType, projectId, isDirect, photoType and beanInfo are shared across these paths;
 * nextStepCar or nextStepFacility validates the form, writes it into beanInfo, stores it with
 * StorageUtil and opens IssueOrderNextActivity1.
 */
package com.obravik.maint.ui.order.view

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.qqtheme.framework.picker.DateTimePicker

import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.yongchun.library.model.LocalMedia
import com.yongchun.library.view.ImageSelectorActivity
import com.obravik.maint.R
import com.obravik.maint.adapter.IssueBasicInfoAdapter
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.HistoryRepairBean
import com.obravik.maint.bean.IssueBasicInfoBean
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.bean.ParameterBean
import com.obravik.maint.bean.PhotoBean
import com.obravik.maint.bean.SingleObjectBean
import com.obravik.maint.bean.VehicleDetailBean
import com.obravik.maint.bean.VehicleListBean
import com.obravik.maint.ui.order.helper.MaintDeviceTypeDialog
import com.obravik.maint.ui.order.helper.MaintTypeDialog
import com.obravik.maint.ui.order.helper.RepairHistoryDialog
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.ui.order.presenter.OrderPresenter
import com.obravik.maint.utils.CompressUtil
import com.obravik.maint.utils.ImageLubanUtil
import com.obravik.maint.utils.MLog
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.utils.StrUtils
import com.obravik.maint.utils.eventbus.EventBusCode
import com.obravik.maint.utils.eventbus.EventBusBean
import com.obravik.maint.utils.eventbus.EventBusUtil
import com.obravik.maint.widget.dialog.PhotoPreviewDialog
import com.obravik.maint.widget.dialog.SingleDialog

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_issue_order.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe

/**
 * Implements IOrderContract.View so OrderPresenter can hand back tagged results. Every tappable
 * view set up in initEventAndData registers this activity as its click listener, and clicks are
 * told apart by view id in onWidgetClick.
 */
class IssueOrderActivity : BaseMvpActivity<IOrderContract.Presenter>(),
    IOrderContract.View {
    //进厂时间选择器的选中值
    private var pickerYear = 0
    /**
     * pickerYear and these four fields are seeded from the clock in initEventAndData, read back
     * from enterTime in setValue, and overwritten by each pick. editTime passes all five to
     * setSelectedItem, so the picker opens on the last chosen time.
     */
    private var pickerMonth = 0
    private var pickerDay = 0
    private var pickerHour = 0
    private var pickerMinute = 0

    /**
     * photoAdapter0, 1 and 2 each hold one required photo (maxSelect 1): the overall view, the
     * odometer and the signature. Their items are saved with imgType "21", "22" and "23", and
     * setValue routes loaded images back to them by the same codes.
     */
    private var photoAdapter0: PhotoAdapter? = null
    private var photoAdapter1: PhotoAdapter? = null
    private var photoAdapter2: PhotoAdapter? = null
    /**
     * Grid of up to MAX_PHOTO_COUNT optional vehicle photos, each with a typed description. It is
     * saved with an empty imgType, and on reload every vehicle image whose type is not "21", "22"
     * or "23" lands here.
     */
    internal var photoAdapter: PhotoAdapter? = null
    /**
     * Used instead of the three single slots and photoAdapter when orderType is 1;
     * nextStepFacility requires at least one entry, and each entry needs a description.
     */
    internal var photoAdapterFacility: PhotoAdapter? = null

    internal val MAX_PHOTO_COUNT = 30;//最多显示30张图片
    /**
     * drawableRight marks a collapsed section or a tappable picker field, and drawableDown marks
     * an expanded section. drawableMust is drawn at the start of tv_photo in every state.
     */
    private var drawableRight: Drawable? = null
    private var drawableDown: Drawable? = null
    private var drawableMust: Drawable? = null
    private var orderType: Int = 0//工单类型 0 车辆  1设施
    /**
     * Index 0 is the vehicle label and index 1 the other-asset label, matching orderType 0 and 1.
     * tv_device_type shows one of them, and the nextStep methods compare its text with these
     * entries to derive equipmentType.
     */
    private val deviceTypes: MutableList<String> = ArrayList()
    private lateinit var adapterBaseInfo: IssueBasicInfoAdapter
    /**
     * File paths passed to handlePhoto when a requestCode 67 result arrives. photoType chooses
     * among them: 0 uses photoPath0, 1 photoPath1, 2 photoPath2, 3 photoPath and 4
     * photoPathFacility.
     */
    internal var photoPath0: String? = ""
    internal var photoPath1: String? = ""
    internal var photoPath2: String? = ""
    internal var photoPath: String? = ""
    internal var photoPathFacility: String? = ""
    /**
     * Stays -1 until set. onActivityResult and the "uploadFile" and "uploadFiles" branches of
     * showResult read it to pick the adapter that receives the result, so it has to match the list
     * that started the pick. With -1, an uploaded URL is added to no list.
     */
    internal var photoType = -1//拍照类型 0车辆整体照片，1里程表照片，2签字照片，3车辆故障照片，4设施照片
    /**
     * Empty for a new order; otherwise the id from the launching intent, which isStart sends as
     * the "id" parameter.
     */
    private var orderId = ""
    /**
     * The order being edited. It is set from the "orderDetail" reply or from an EVENT_ORDER_RETURN
     * event, or created empty by the first nextStep of a new order, and is then filled and stored.
     * A non-null beanInfo is updated in place, so fields this screen never touches keep their
     * loaded values.
     */
    private var beanInfo: OrderDetailBean? = null
    /**
     * Created lazily by editLicense, on the first "getVehicleList" reply or when a tap finds a
     * filled list. Its selected item supplies vehicleId for the history lookup and for both
     * nextStep methods.
     */
    private var dialogLicense: SingleDialog<VehicleListBean?>? = null
    /**
     * Project of the chosen vehicle or of the loaded order. It is the argument of
     * getProjectAttribute and is copied into beanInfo only when non-empty.
     */
    private var projectId = ""
    /**
     * Starts at 0. It is replaced by the loaded order's isDirect or by the "getProjectAttribute"
     * reply, whichever comes last, and both nextStep methods write it into beanInfo.
     */
    private var isDirect = 0

    override fun getStatusBarView(): View {
        return findViewById(R.id.auto_toolbar)
    }

    /**
     * Requests the detail only when orderId is non-empty and is not the literal text "null". A new
     * order makes no request here. The reply arrives in showResult under "orderDetail" and fills
     * the form through setValue.
     */
    override fun isStart() {
        if (!StringUtils.isEmpty(orderId) && orderId != "null") {
            val param = HashMap<String, String>()
            param["id"] = orderId
            mPresenter?.orderDetail(param, "orderDetail")

        }
    }

    override fun initEventAndData() {
        // Registration is paired with the unregister in onDestroy; while registered, onEvent
        // receives EVENT_ORDER_RETURN.
        EventBusUtil.register(this)
        // A missing extra or a missing intent becomes an empty string, which the branch below
        // treats as a new order.
        orderId = intent?.getStringExtra("id") ?: ""

        drawableRight = ContextCompat.getDrawable(this, R.mipmap.icon_right)
        drawableDown = ContextCompat.getDrawable(this, R.mipmap.icon_down)
        drawableMust = ContextCompat.getDrawable(this, R.mipmap.icon_must_input)

        // All three section headers start expanded, so each shows the down arrow. tv_photo also
        // carries drawableMust at its start.
        tv_base.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            drawableDown,
            null
        )
        tv_message.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            drawableDown,
            null
        )

        tv_photo.setCompoundDrawablesRelativeWithIntrinsicBounds(
            drawableMust,
            null,
            drawableDown,
            null
        )

        // The order of these two entries matters: index 0 must stay the vehicle label and index 1
        // the other-asset label, because editDeviceType, carBasic, facilityBasic and both nextStep
        // methods index into this list.
        deviceTypes.add("车辆")
        deviceTypes.add("其他资产")

        // The adapter must exist before either branch below calls setList on it.
        initBaseInfoAdapter()

        // New order: five empty vehicle rows. The equipment type, vehicle and sender fields are
        // enabled, each with a hint, and the two picker fields get the right arrow as a tap cue.
        if (orderId == "") {

            val mbaseInfos: MutableList<IssueBasicInfoBean> =
                ArrayList()
            mbaseInfos.add(IssueBasicInfoBean("车型", ""))
            mbaseInfos.add(IssueBasicInfoBean("公司", ""))
            mbaseInfos.add(IssueBasicInfoBean("车辆归属", ""))
            mbaseInfos.add(IssueBasicInfoBean("上次保养里程", ""))
            mbaseInfos.add(IssueBasicInfoBean("上次进厂里程", ""))

            adapterBaseInfo.setList(mbaseInfos)

            tv_device_type.isEnabled = true
            tv_device_type.setClickable(true)
            tv_device_type.hint = "请选择设备类别"
            tv_device_type.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                drawableRight,
                null
            )

            tv_edit_license.isEnabled = true
            tv_edit_license.setClickable(true)
            tv_edit_license.setHint("请选择车辆")
            tv_edit_license.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                drawableRight,
                null
            )

            et_submit_name.isEnabled = true
            et_submit_name.hint = "请填写送修人姓名"
            et_submit_phone.isEnabled = true
            et_submit_phone.hint = "请填写送修人手机"
        } else {
            // Existing order: the number and status rows are placeholders until setValue replaces
            // the whole list with the loaded values. Equipment type, vehicle and sender fields
            // start locked, and setValue re-enables the sender fields once the detail arrives.
            val mbaseInfos: MutableList<IssueBasicInfoBean> =
                ArrayList()
            mbaseInfos.add(IssueBasicInfoBean("单号", ""))
            mbaseInfos.add(IssueBasicInfoBean("工单状态", ""))
            mbaseInfos.add(IssueBasicInfoBean("车型", ""))
            mbaseInfos.add(IssueBasicInfoBean("公司", ""))
            mbaseInfos.add(IssueBasicInfoBean("车辆归属", ""))
            mbaseInfos.add(IssueBasicInfoBean("上次保养里程", ""))
            mbaseInfos.add(IssueBasicInfoBean("上次进厂里程", ""))
            adapterBaseInfo.setList(mbaseInfos)

            tv_device_type.isEnabled = false
            tv_device_type.setClickable(false)
            tv_device_type.hint = ""
            tv_device_type.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )

            tv_edit_license.isEnabled = false
            tv_edit_license.setClickable(false)
            tv_edit_license.setHint("")
            tv_edit_license.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )

            et_submit_name.isEnabled = false
            et_submit_name.hint = ""
            et_submit_phone.isEnabled = false
            et_submit_phone.hint = ""
        }
        // The entry time defaults to now. Each picker field is parsed from a single-field pattern,
        // so "MM" giving "03" becomes 3 after toInt, and the picker therefore opens on the same
        // moment that is shown.
        tv_edit_time.text = TimeUtils.getNowString()
        pickerYear = TimeUtils.getNowString(SimpleDateFormat("yyyy")).toInt()
        pickerMonth = TimeUtils.getNowString(SimpleDateFormat("MM")).toInt()
        pickerDay = TimeUtils.getNowString(SimpleDateFormat("dd")).toInt()
        pickerHour = TimeUtils.getNowString(SimpleDateFormat("HH")).toInt()
        pickerMinute = TimeUtils.getNowString(SimpleDateFormat("mm")).toInt()

        // The toolbar's left area and every tappable field report to this activity, and
        // onWidgetClick dispatches them by id.
        val linLeft = auto_toolbar.findViewById<LinearLayout>(R.id.ll_left_parent)
        linLeft.setOnClickListener(this)
        tv_base.setOnClickListener(this)
        tv_message.setOnClickListener(this)
        tv_photo.setOnClickListener(this)
        tv_device_type.setOnClickListener(this)
        tv_edit_license.setOnClickListener(this)
        tv_edit_time.setOnClickListener(this)
        tv_edit_type.setOnClickListener(this)
        tv_history.setOnClickListener(this)
        tv_next.setOnClickListener(this)

        // All five photo lists are built whatever the type. carBasic then shows the vehicle layout
        // as the default, and setValue or editDeviceType may later switch to the facility layout.
        initPhoto0()
        initPhoto1()
        initPhoto2()
        initPhoto()
        initPhotoFacility()

        // Sets the vehicle label and clears the license and mileage text. orderType is already 0
        // here, so this only lines the views up with it.
        carBasic()
    }

    /**
     * Rows are label/value pairs in a vertical list. setList replaces every row at once, which is
     * how each branch that rebuilds the basic info refreshes it.
     */
    private fun initBaseInfoAdapter() {
        rv_basic_info.layoutManager = LinearLayoutManager(this)
        adapterBaseInfo = IssueBasicInfoAdapter()
        rv_basic_info.adapter = adapterBaseInfo
    }

    /**
     * Sets up the single overall-vehicle photo slot. Because isTextEnable is false, the
     * textDefault string becomes the description stored on each uploaded item, and nextStepCar
     * saves it as imgName. Tapping the photo opens preview, which shows all vehicle photos
     * together.
     */
    private fun initPhoto0() {
        rv_photo0.layoutManager = GridLayoutManager(this, 1)
        photoAdapter0 = PhotoAdapter(this)
        photoAdapter0?.maxSelect = 1
        photoAdapter0?.textDefault = "车辆整体照"
        photoAdapter0?.hintDefault = ""
        photoAdapter0?.isTextEnable = false
        rv_photo0.adapter = photoAdapter0

        photoAdapter0?.setOnAddListener(IssueOrderActivityPhoto0Listener(this))

        photoAdapter0?.setOnPreviewListener(object : PhotoAdapter.OnPreviewListener {
            override fun onPreview(position: Int) {
                // Looks up the tapped item's path; preview then searches the merged list for that
                // path to find where to start.
                preview(photoAdapter0?.getList()?.get(position)?.pathUrl)
            }
        })
    }

    /**
     * Single odometer photo slot, set up like the overall slot; its textDefault string becomes the
     * stored description of the uploaded photo.
     */
    private fun initPhoto1() {
        rv_photo1.layoutManager = GridLayoutManager(this, 1)
        photoAdapter1 = PhotoAdapter(this)
        photoAdapter1?.maxSelect = 1
        photoAdapter1?.textDefault = "里程表照"
        photoAdapter1?.hintDefault = ""
        photoAdapter1?.isTextEnable = false
        rv_photo1.adapter = photoAdapter1

        photoAdapter1?.setOnAddListener(IssueOrderActivityPhoto1Listener(this))

        photoAdapter1?.setOnPreviewListener(object : PhotoAdapter.OnPreviewListener {
            override fun onPreview(position: Int) {
                preview(photoAdapter1?.getList()?.get(position)?.pathUrl)
            }
        })
    }

    /**
     * Single signature photo slot, set up like the overall slot; its textDefault string becomes
     * the stored description of the uploaded photo.
     */
    private fun initPhoto2() {
        rv_photo2.layoutManager = GridLayoutManager(this, 1)
        photoAdapter2 = PhotoAdapter(this)
        photoAdapter2?.maxSelect = 1
        photoAdapter2?.textDefault = "签字照"
        photoAdapter2?.hintDefault = ""
        photoAdapter2?.isTextEnable = false
        rv_photo2.adapter = photoAdapter2

        photoAdapter2?.setOnAddListener(IssueOrderActivityPhoto2Listener(this))

        photoAdapter2?.setOnPreviewListener(object : PhotoAdapter.OnPreviewListener {
            override fun onPreview(position: Int) {
                preview(photoAdapter2?.getList()?.get(position)?.pathUrl)
            }
        })
    }

    /**
     * Three-column grid of up to MAX_PHOTO_COUNT fault photos. Each item has a text field hinted
     * by hintDefault, and nextStepCar rejects any item whose text is empty.
     */
    private fun initPhoto() {
        rv_photo.layoutManager = GridLayoutManager(this, 3)
        photoAdapter = PhotoAdapter(this)
        photoAdapter?.maxSelect = MAX_PHOTO_COUNT
        photoAdapter?.textDefault = ""
        photoAdapter?.hintDefault = "请输入描述"
        photoAdapter?.isTextEnable = true
        rv_photo.adapter = photoAdapter

        photoAdapter?.setOnAddListener(IssueOrderActivityPhotoListener(this))

        photoAdapter?.setOnPreviewListener(object : PhotoAdapter.OnPreviewListener {
            override fun onPreview(position: Int) {
                preview(photoAdapter?.getList()?.get(position)?.pathUrl)
            }
        })
    }

    /**
     * Facility photo grid, set up like the fault grid. Its preview opens PhotoPreviewDialog on
     * this adapter's own list at the tapped position instead of going through preview and merging
     * the vehicle lists.
     */
    private fun initPhotoFacility() {
        rv_photo_facility.layoutManager = GridLayoutManager(this, 3)
        photoAdapterFacility = PhotoAdapter(this)
        photoAdapterFacility?.maxSelect = MAX_PHOTO_COUNT
        photoAdapterFacility?.textDefault = ""
        photoAdapterFacility?.hintDefault = "请输入描述"
        photoAdapterFacility?.isTextEnable = true
        rv_photo_facility.adapter = photoAdapterFacility

        photoAdapterFacility?.setOnAddListener(IssueOrderActivityPhotoFacilityListener(this))

        photoAdapterFacility?.setOnPreviewListener(object : PhotoAdapter.OnPreviewListener {
            override fun onPreview(position: Int) {
                PhotoPreviewDialog(
                    this@IssueOrderActivity,
                    photoAdapterFacility?.getList(),
                    position
                ).show()
            }
        })
    }

    /**
     * 图片预览
     */
    private fun preview(path: String?) {
        // 所有照片集合

        val media = java.util.ArrayList<LocalMedia>()
        // 车整体
        for (item in photoAdapter0?.list.orEmpty()) {
            // Vehicle photos are merged in a fixed order: overall, odometer, signature, then fault
            // photos. This is also the order nextStepCar uses when saving.
            val localMedia = LocalMedia()
            localMedia.pathUrl = item.pathUrl
            media.add(localMedia)
        }

        //里程图
        for (item in photoAdapter1?.list.orEmpty()) {
            val localMedia = LocalMedia()
            localMedia.pathUrl = item.pathUrl
            media.add(localMedia)
        }

        //签字图
        for (item in photoAdapter2?.list.orEmpty()) {
            val localMedia = LocalMedia()
            localMedia.pathUrl = item.pathUrl
            media.add(localMedia)
        }

        // 车辆故障
        for (item in photoAdapter?.list.orEmpty()) {
            val localMedia = LocalMedia()
            localMedia.pathUrl = item.pathUrl
            media.add(localMedia)
        }

        // The start index is the last index whose non-empty path equals the given one. If nothing
        // matches, or the path is empty, it stays 0. For example, with one overall photo, one
        // odometer photo and two fault photos, tapping the second fault photo gives index 3.
        var currentPosition = 0
        // 当前预览照片下标
        for (i in media.indices) {
            when {
                media[i]?.pathUrl != "" && path != "" && media[i].pathUrl == path ->
                    currentPosition = i
            }
        }
        PhotoPreviewDialog(this@IssueOrderActivity, media, currentPosition).show()
    }

    //车辆选择
    private fun editLicense() {
        //车辆选择
        dialogLicense = SingleDialog(this)
        // The dialog gets a title, a search box and the two listeners below only once, at
        // creation; later taps reuse this instance and just show it.
        dialogLicense!!.setTitle("请选择")
        dialogLicense!!.searchHint = "设备名称/设备编号"
        dialogLicense!!.setSearchShow(true)

        //车辆选择
        dialogLicense!!.setOnItemClickListener(object :
            SingleDialog.OnItemClickListener<VehicleListBean?> {

            override fun onItemClick(
                bean: VehicleListBean?,
                position: Int
            ) {
                // The field shows "license/manufacturingNo" when both are present, otherwise
                // whichever one exists, otherwise nothing. For example, vbiLicense "A1" and
                // manufacturingNo "M9" give "A1/M9". setValue and the detail reply use the same
                // format.
                if (!StringUtils.isEmpty(bean?.vbiLicense) && !StringUtils.isEmpty(
                        bean?.manufacturingNo
                    )
                ) {
                    tv_edit_license.text =
                        bean?.vbiLicense.toString() + "/" + bean?.manufacturingNo
                } else if (!StringUtils.isEmpty(bean?.vbiLicense)) {
                    tv_edit_license.text = bean?.vbiLicense.toString()
                } else if (!StringUtils.isEmpty(bean?.manufacturingNo)) {
                    tv_edit_license.text = bean?.manufacturingNo
                } else {
                    tv_edit_license.text = ""
                }

                //送修人信息带出来
                val name: String
                val phone: String
                // The first driver's name and contact prefill the sender fields. With no driver
                // both fields are cleared, so values from a previous vehicle do not remain.
                if (CollectionUtils.isNotEmpty(bean?.driverVO)) {
                    name = StrUtils.getDefaultValue(bean?.driverVO?.get(0)?.realName)
                    phone = StrUtils.getDefaultValue(bean?.driverVO?.get(0)?.userContact)
                } else {
                    name = ""
                    phone = ""
                }
                et_submit_name.setText(name)
                et_submit_phone.setText(phone)

                //项目ID
                projectId = bean?.projectId ?: ""

                MLog.e("TAG", "在这里项目id:::$projectId")

                // Drops the item and material lists copied from a previously loaded order so they
                // are not carried over to the new vehicle.
                clearList()//清空上一个车辆带出来的数据

                // Two replies follow. "getVehicleDetail" rewrites the info rows, the field text
                // and the sender fields again, and "getProjectAttribute" updates isDirect.
                getVehicleDetail(bean?.id ?: "")

                mPresenter?.getProjectAttribute(projectId, "getProjectAttribute")
            }
        })

        //车辆选择
        dialogLicense!!.setOnSearchListener(object :
            SingleDialog.OnSearchListener {
            // Each search text sends a filtered list request. Its reply comes back under
            // "getVehicleList", the same code as the full list, so it replaces the dialog's list
            // and shows the dialog.
            override fun onText(text: String) {
                getVehicleLists(text)
            }
        })
    }

    /**
     * Clears the four item and material lists on beanInfo in place. The ?. calls skip a null
     * beanInfo or a null list.
     */
    private fun clearList() {
        beanInfo?.maintainItemList?.clear()
        beanInfo?.maintainMaterialList?.clear()
        beanInfo?.repairItemList?.clear()
        beanInfo?.repairMaterialList?.clear()
    }

    /**
     * 进场时间选择弹框
     */
    private fun editTime() {
        val picker = DateTimePicker(this, 3)
        picker.setCancelText("取消")
        picker.setSubmitText("确定")
        picker.setGravity(Gravity.BOTTOM)
        picker.setCycleDisable(true) // 禁用循环
        picker.setSubmitTextColor(ContextCompat.getColor(this, R.color.color_main))
        picker.setCancelTextColor(ContextCompat.getColor(this, R.color.color_main))
        picker.setTextColor(ContextCompat.getColor(this, R.color.color_main)) //文本颜色
        picker.setDividerColor(ContextCompat.getColor(this, R.color.color_main))
        picker.setTopLineColor(ContextCompat.getColor(this, R.color.color_main))
        picker.setLabelTextColor(ContextCompat.getColor(this, R.color.color_main))
        // The range runs from January 1 of the current year minus 10 to December 31 of the current
        // year plus 10, covering every minute of each day.
        picker.setDateRangeStart(getIntDate("yyyy") - 10, 1, 1)
        picker.setTimeRangeStart(0, 0)
        picker.setDateRangeEnd(getIntDate("yyyy") + 10, 12, 31)
        picker.setTimeRangeEnd(23, 59)
        // Opens on the last picked or loaded time, which is expected to lie inside the range set
        // above.
        picker.setSelectedItem(pickerYear, pickerMonth, pickerDay, pickerHour, pickerMinute)
        picker.setOnDateTimePickListener(object :
            DateTimePicker.OnYearMonthDayTimePickListener {

            override fun onDateTimePicked(
                year: String?,
                month: String?,
                day: String?,
                hour: String?,
                minute: String?
            ) {
                // The picker's numeric strings are kept as ints for the next opening. The label
                // uses the strings as given, with seconds fixed at 00, so year Y, month "05", day
                // "07", hour "09" and minute "30" show as "Y-05-07 09:30:00".
                pickerYear = year?.toInt()!!
                pickerMonth = month?.toInt()!!
                pickerDay = day?.toInt()!!
                pickerHour = hour?.toInt()!!
                pickerMinute = minute?.toInt()!!

                //更新数据
                tv_edit_time.text =
                    "$year-$month-$day $hour:$minute:00"
            }
        })
        picker.show()
    }

    /**
     * Formats the current time with the pattern and parses the result, so "yyyy" yields the
     * four-digit year as an int.
     */
    private fun getIntDate(pattern: String): Int {
        return Integer.parseInt(SimpleDateFormat(pattern).format(Date()))
    }

    /**
     * 设备类别选择
     */
    private fun editDeviceType() {
        val maintDeviceTypeDialog =
            MaintDeviceTypeDialog(this)
        maintDeviceTypeDialog.setOnItemClickListener(object :
            MaintDeviceTypeDialog.OnItemClickListener {
            // Choices 0 and 1 show the matching deviceTypes label. Choice 2 returns before
            // anything below resets, leaving the form untouched.
            override fun onItemClick(which: Int) {
                when (which) {
                    0 -> {
                        tv_device_type.text = deviceTypes[0]
                    }
                    1 -> {
                        tv_device_type.text = deviceTypes[1]
                    }
                }
                if (which == 2) {
                    return
                }

                //删除已经选择了的东西
                tv_edit_type.text = ""

                //删除已经有的addapter的值
                for (obj in adapterBaseInfo.data) {
                    // Labels stay and only values are blanked, so the rows match a form with no
                    // vehicle chosen.
                    obj.value = ""
                }

                adapterBaseInfo.notifyDataSetChanged()

                // Item and material lists from a loaded order are dropped along with the other
                // selections.
                clearList()

                // The layout switches to the new type, which also clears the license and mileage
                // text. facilityBasic additionally sets the maintenance type label.
                when (which) {
                    0 -> {
                        orderType = 0
                        carBasic()//切换为车辆后，要进行的操作
                    }
                    1 -> { //切换为设施后，要进行的操作
                        orderType = 1
                        facilityBasic()
                    }
                }
                // An empty list makes the next tap on tv_edit_license request a list filtered by
                // the new equipmentType instead of reopening the old one.
                dialogLicense?.setList(arrayListOf())
            }
        })
        maintDeviceTypeDialog.show()
    }

    /**
     * 维修类型
     */
    private fun editType() {
        MLog.e("IssueOrderActivity", "orderType::::$orderType")
        // The dialog is given orderType. Each chosen index 0, 1 or 2 sets a label that the
        // nextStep methods map back to maintainType "1", "2" or "3"; any other index changes
        // nothing.
        val maintTypeDialog =
            MaintTypeDialog(
                this,
                orderType
            )
        maintTypeDialog.setOnItemClickListener(object : MaintTypeDialog.OnItemClickListener {
            override fun onItemClick(which: Int) {
                when (which) {
                    0 -> {
                        tv_edit_type.text = "维修"
                    }
                    1 -> {
                        tv_edit_type.text = "保养"
                    }
                    2 -> {
                        tv_edit_type.text = "维保"
                    }
                }
            }
        })
        maintTypeDialog.show()
    }

    /**
     * 车辆列表数据
     */
    private fun getVehicleList() {
        // equipmentType "1" means vehicles and "2" facilities. An orderType other than 0 or 1
        // sends no type at all.
        val param = HashMap<String, String>()
        if (orderType == 0) {
            param["equipmentType"] = "1"
        } else if (orderType == 1) {
            param["equipmentType"] = "2"
        }
        mPresenter?.getVehicleList(param, "getVehicleList")
    }

    /**
     * Adds the search text as vbiLicense alongside the same type filter. The reply shares the
     * "getVehicleList" code with the full list, so both refill the same dialog.
     */
    private fun getVehicleLists(text: String) {
        val param = HashMap<String, String>()
        param["vbiLicense"] = text
        if (orderType == 0) {
            param["equipmentType"] = "1"
        } else if (orderType == 1) {
            param["equipmentType"] = "2"
        }
        mPresenter?.getVehicleLists(param, "getVehicleList")
    }

    /**
     * 车辆详情数据
     */
    private fun getVehicleDetail(id: String) {
        // Uses the same equipmentType mapping as the list requests, but carried in a ParameterBean
        // instead of a map. An empty id is still sent.
        val param = ParameterBean()
        param.id = id
        if (orderType == 0) {
            param.equipmentType = "1"
        } else if (orderType == 1) {
            param.equipmentType = "2"
        }
        mPresenter?.getVehicleDetail(param, "getVehicleDetail")
    }

    /**
     * 点击事件
     */
    override fun onWidgetClick(view: android.view.View?) {
        when (view?.id) {
            R.id.ll_left_parent -> dialogExit()
            // The section headers toggle their content between VISIBLE and GONE and swap the
            // arrow: right when collapsed, down when expanded.
            R.id.tv_base -> {
                if (rv_basic_info.visibility == View.VISIBLE) {
                    rv_basic_info.visibility =
                        View.GONE
                    tv_base.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        drawableRight,
                        null
                    )
                } else {
                    rv_basic_info.visibility =
                        View.VISIBLE
                    tv_base.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        drawableDown,
                        null
                    )
                }
            }
            R.id.tv_message -> {
                if (lin_message.visibility == View.VISIBLE) {
                    lin_message.visibility =
                        View.GONE
                    tv_message.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        drawableRight,
                        null
                    )
                } else {
                    lin_message.visibility =
                        View.VISIBLE
                    tv_message.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        drawableDown,
                        null
                    )
                }
            }
            // The photo header toggles lin_photo for vehicles and rv_photo_facility for
            // facilities, so it always acts on the list that carBasic or facilityBasic made
            // visible. drawableMust stays in both states.
            R.id.tv_photo -> {
                if (orderType == 0) {
                    if (lin_photo.visibility == View.VISIBLE) {
                        lin_photo.visibility =
                            View.GONE
                        tv_photo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            drawableMust,
                            null,
                            drawableRight,
                            null
                        )
                    } else {
                        lin_photo.visibility =
                            View.VISIBLE
                        tv_photo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            drawableMust,
                            null,
                            drawableDown,
                            null
                        )
                    }
                } else if (orderType == 1) {
                    if (rv_photo_facility.visibility == View.VISIBLE) {
                        rv_photo_facility.visibility =
                            View.GONE
                        tv_photo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            drawableMust,
                            null,
                            drawableRight,
                            null
                        )
                    } else {
                        rv_photo_facility.visibility =
                            View.VISIBLE
                        tv_photo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            drawableMust,
                            null,
                            drawableDown,
                            null
                        )
                    }
                }
            }
            R.id.tv_device_type -> editDeviceType()
            R.id.tv_edit_type -> editType()
            // With a filled list the dialog is reused and shown. Otherwise a list is fetched
            // first, and the "getVehicleList" reply creates the dialog if needed, preselects the
            // current vehicle and shows it.
            R.id.tv_edit_license -> {
                if (dialogLicense?.list != null && dialogLicense?.list!!.size != 0) {
                    if (dialogLicense == null) {
                        editLicense()
                    }
                    dialogLicense?.show()
                } else {
                    getVehicleList()
                }
            }
            R.id.tv_edit_time -> {
                // Reseeds the five fields from the clock when no year has been set yet, then opens
                // the picker on them.
                if (pickerYear <= 0) {
                    pickerYear = TimeUtils.getNowString(SimpleDateFormat("yyyy")).toInt()
                    pickerMonth = TimeUtils.getNowString(SimpleDateFormat("MM")).toInt()
                    pickerDay = TimeUtils.getNowString(SimpleDateFormat("dd")).toInt()
                    pickerHour = TimeUtils.getNowString(SimpleDateFormat("HH")).toInt()
                    pickerMinute = TimeUtils.getNowString(SimpleDateFormat("mm")).toInt()
                }
                editTime()//时间弹框
            }
            R.id.tv_history -> {
                //历史保养
                var vehicleId: String? = ""
                if (dialogLicense != null) {
                    val selected: Int = dialogLicense?.getSelectedItem() ?: -1
                    if (selected != -1) {
                        vehicleId = dialogLicense?.getBean()?.id
                    } else {
                        vehicleId = beanInfo?.vehicleId
                    }
                } else {
                    vehicleId = beanInfo?.vehicleId
                }
                if (StringUtils.isEmpty(vehicleId)) {
                    if (orderType == 0) {
                        ToastUtils.showShort("请选择车辆")
                    } else if (orderType == 1) {
                        ToastUtils.showShort("请选择设施")
                    }
                    return
                }
                val param = HashMap<String, String>()
                // Asks for page 1 with limit 9999 so the whole history arrives in one reply, which
                // is handled under "maintainHistoryList".
                param["limit"] = "9999"
                param["page"] = "1"
                param["vehicleId"] = vehicleId ?: ""
                // 车辆 设备
                if (orderType == 0) {
                    param["equipmentType"] = "1"
                } else if (orderType == 1) {
                    param["equipmentType"] = "2"
                }
                mPresenter?.maintainHistoryList(param, "maintainHistoryList")
            }
            R.id.tv_next -> {
                // Validation and saving differ by type; an orderType other than 0 or 1 does
                // nothing on this tap.
                if (orderType == 0) {
                    nextStepCar()
                } else if (orderType == 1) {
                    nextStepFacility()
                }
            }
        }
    }

    private fun dialogExit() {
        // Asks for confirmation before finishing the activity; the negative button only closes the
        // dialog. onKeyDown sends the back key here as well.
        AlertDialog.Builder(this)
            .setMessage("请确定是否取消开具工单")
            .setNegativeButton("返回", null)
            .setPositiveButton(
                "确定"
            ) { dialog, which -> finish() }
            .show()
    }

    /**
     * 车辆基础信息
     */
    private fun carBasic() {
        // Vehicle layout: the mileage row and the three vehicle photo slots are shown and facility
        // photos are hidden. The chosen vehicle and the mileage are cleared, while tv_edit_type is
        // left as it was.
        tv_device_type.text = deviceTypes[0]
        tv_edit_license_text.text =
            "车牌号"
        tv_edit_license.setHint("请选择车辆")//选择车辆提示
        lin_edit_mile.visibility = View.VISIBLE //里程输入显示
        lin_photo.visibility = View.VISIBLE //车辆图片显示
        rv_photo_facility.visibility = View.GONE //设施图片隐藏
        tv_edit_license.text = ""
        et_edit_mile.setText("")
    }

    /**
     * 设施基础信息
     */
    private fun facilityBasic() {
        // Facility layout: the mileage row and vehicle photos are hidden and facility photos are
        // shown. The maintenance type is forced to "维修" (repair), and the chosen item and mileage
        // are cleared.
        tv_device_type.text = deviceTypes[1]
        tv_edit_license_text.text =
            "设施编号"
        tv_edit_license.setHint("请选择设施编号")//选择设施提示
        tv_edit_type.text = "维修" //设施默认为维修
        lin_edit_mile.visibility = View.GONE //里程输入隐藏
        lin_photo.visibility = View.GONE //车辆图片隐藏
        rv_photo_facility.visibility = View.VISIBLE //设施图片显示
        tv_edit_license.text = ""
        et_edit_mile.setText("")
    }

    /**
     * Fills the form from a loaded order. equipmentType "1" selects the vehicle layout and "2" the
     * facility layout. With a null bean or any other equipmentType, the layout keeps its current
     * type and the rows built below are never handed to the adapter.
     */
    private fun setValue(bean: OrderDetailBean?) {
        projectId = bean?.projectId ?: ""
        isDirect = bean?.isDirect ?: 0
        when (bean?.equipmentType) {
            "1" -> {
                orderType = 0
                carBasic()
            }
            "2" -> {
                orderType = 1
                facilityBasic()
            }
        }
        // For an existing order the equipment type and the vehicle stay locked, while the sender
        // name and phone become editable again.
        tv_device_type.isEnabled = false
        tv_device_type.setClickable(false)
        tv_device_type.hint = ""
        tv_device_type.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

        tv_edit_license.isEnabled = false
        tv_edit_license.setClickable(false)
        tv_edit_license.setHint("")
        tv_edit_license.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

        et_submit_name.isEnabled = true
        et_submit_name.hint = "请填写送修人姓名"
        et_submit_phone.isEnabled = true
        et_submit_phone.hint = "请填写送修人手机"

        val mbaseInfos: MutableList<IssueBasicInfoBean> = ArrayList()
        mbaseInfos.add(IssueBasicInfoBean("单号", bean?.maintainOrderNum))
        // The reject reply box is hidden by default and shown only for approvalStatus "6" and "7";
        // nextStep always saves its text as rejectReply.
        rejectReplyLinearLayout.visibility = View.GONE
        // approvalStatus codes "1" to "10" map to fixed labels; anything else, including null,
        // gives an empty status row.
        when (bean?.approvalStatus) {
            "1" -> mbaseInfos.add(IssueBasicInfoBean("工单状态", "待开单"))
            "2" -> mbaseInfos.add(IssueBasicInfoBean("工单状态", "待提交"))
            "3" -> mbaseInfos.add(IssueBasicInfoBean("工单状态", "待审核"))
            "4" -> mbaseInfos.add(IssueBasicInfoBean("工单状态", "维修中"))
            "5" -> mbaseInfos.add(IssueBasicInfoBean("工单状态", "待总检"))
            "6" -> {
                mbaseInfos.add(IssueBasicInfoBean("工单状态", "审核驳回"))
                rejectReplyLinearLayout.visibility = View.VISIBLE
            }
            "7" -> {
                mbaseInfos.add(IssueBasicInfoBean("工单状态", "总检驳回"))
                rejectReplyLinearLayout.visibility = View.VISIBLE
            }
            "8" -> mbaseInfos.add(IssueBasicInfoBean("工单状态", "废弃"))
            "9" -> mbaseInfos.add(IssueBasicInfoBean("工单状态", "待接车"))
            "10" -> mbaseInfos.add(IssueBasicInfoBean("工单状态", "已完成"))
            else -> mbaseInfos.add(IssueBasicInfoBean("工单状态", ""))
        }

        // Vehicle orders get type, company, group and two mileage rows. Facility orders get name,
        // type, project, status and last repair time rows, and the status row is left out when
        // enableFlag is not "0" to "3".
        when (bean?.equipmentType) {
            "1" -> {

                mbaseInfos.add(IssueBasicInfoBean("车型", bean?.vehicleType))
                mbaseInfos.add(IssueBasicInfoBean("公司", bean?.vehcileBean?.projectName))
                mbaseInfos.add(
                    IssueBasicInfoBean(
                        "车辆归属",
                        bean?.vehcileBean?.vehGroupName
                    )
                )
                mbaseInfos.add(
                    IssueBasicInfoBean(
                        "上次保养里程",
                        bean?.vehcileBean?.lastMaintainMileage
                    )
                )
                mbaseInfos.add(
                    IssueBasicInfoBean(
                        "上次进厂里程",
                        bean?.vehcileBean?.lastEnterMileage
                    )
                )
                adapterBaseInfo.setList(mbaseInfos)
            }
            "2" -> {
                mbaseInfos.add(IssueBasicInfoBean("设施名称", bean?.vehicileLisence))
                mbaseInfos.add(IssueBasicInfoBean("设施类型", bean?.vehicleType))
                mbaseInfos.add(IssueBasicInfoBean("所属项目", bean?.vehcileBean?.projectName))
                when (bean?.enableFlag) {
                    "0" -> mbaseInfos.add(IssueBasicInfoBean("设施状态", "在用"))
                    "1" -> mbaseInfos.add(IssueBasicInfoBean("设施状态", "停用"))
                    "2" -> mbaseInfos.add(IssueBasicInfoBean("设施状态", "报废"))
                    "3" -> mbaseInfos.add(IssueBasicInfoBean("设施状态", "维修"))
                }
                mbaseInfos.add(IssueBasicInfoBean("上次维修时间", bean?.vehcileBean?.lastEnterTime))
                adapterBaseInfo.setList(mbaseInfos)
            }
        }

        // Shows "license/manufacturingNo" when both are present, otherwise whichever one exists,
        // in the same format as the vehicle dialog.
        if (!StringUtils.isEmpty(bean?.vehicileLisence) && !StringUtils.isEmpty(bean?.vehcileBean?.manufacturingNo)) {
            tv_edit_license.text =
                bean?.vehicileLisence.toString() + "/" + bean?.vehcileBean?.manufacturingNo
        } else if (!StringUtils.isEmpty(bean?.vehicileLisence)) {
            tv_edit_license.text = bean?.vehicileLisence
        } else if (!StringUtils.isEmpty(bean?.vehcileBean?.manufacturingNo)) {
            tv_edit_license.text = bean?.vehcileBean?.manufacturingNo
        } else {
            tv_edit_license.text = ""
        }

        et_submit_name.setText(bean?.applyUserName)
        et_submit_phone.setText(bean?.applyUserPhone)
        // enterTime is shown unless it is empty or the text "null". The picker fields are then
        // read at fixed positions of beanInfo.enterTime in the "yyyy-MM-dd HH:mm" layout:
        // characters 0-4 for the year, 5-7 month, 8-10 day, 11-13 hour and 14-16 minute. Any
        // failure leaves the remaining picker fields as they were.
        if (!StringUtils.isEmpty(bean?.enterTime)) {
            if (bean?.enterTime != "null") {
                tv_edit_time.text = bean?.enterTime
                try {
                    pickerYear = beanInfo?.enterTime?.substring(0, 4)!!.toInt()
                    pickerMonth = beanInfo?.enterTime?.substring(5, 7)!!.toInt()
                    pickerDay = beanInfo?.enterTime?.substring(8, 10)!!.toInt()
                    pickerHour = beanInfo?.enterTime?.substring(11, 13)!!.toInt()
                    pickerMinute = beanInfo?.enterTime?.substring(14, 16)!!.toInt()
                } catch (e: Exception) {
                }
            }
        }

        // maintainType "1", "2" and "3" map back to the labels editType sets; anything else clears
        // the field.
        when (bean?.maintainType) {
            "1" -> tv_edit_type.text = "维修"
            "2" -> tv_edit_type.text = "保养"
            "3" -> tv_edit_type.text = "维保"
            else -> tv_edit_type.text = ""
        }
        et_edit_mile.setText(bean?.maintainMileage)
        et_remark.setText(bean?.remark)

        // Vehicle images are routed by imgType: "21" to the overall slot, "22" to the odometer
        // slot, "23" to the signature slot, and everything else to the fault grid with editable
        // text. Facility images all go to the facility grid. Entries with an empty imgUrl are
        // skipped, and items are appended to whatever the adapters already hold.
        when (bean?.equipmentType) {
            "1" -> {
                bean?.maintainImgList?.let {
                    for (item in it) {
                        if (!StringUtils.isEmpty(item.imgUrl)) {
                            val localMedia = LocalMedia()
                            when (item.imgType) {
                                "21" -> {
                                    localMedia.pathUrl = item.imgUrl
                                    localMedia.text = item.imgName
                                    localMedia.isTextEnable = false

                                    photoAdapter0?.list?.add(localMedia)
                                    photoAdapter0?.notifyDataSetChanged()
                                }
                                "22" -> {
                                    localMedia.pathUrl = item.imgUrl
                                    localMedia.text = item.imgName
                                    localMedia.isTextEnable = false

                                    photoAdapter1?.list?.add(localMedia)
                                    photoAdapter1?.notifyDataSetChanged()
                                }
                                "23" -> {
                                    localMedia.pathUrl = item.imgUrl
                                    localMedia.text = item.imgName
                                    localMedia.isTextEnable = false

                                    photoAdapter2?.list?.add(localMedia)
                                    photoAdapter2?.notifyDataSetChanged()
                                }
                                else -> {
                                    localMedia.pathUrl = item.imgUrl
                                    localMedia.text = item.imgName
                                    localMedia.isTextEnable = true

                                    photoAdapter?.list?.add(localMedia)
                                    photoAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
            "2" -> {
                bean?.maintainImgList?.let {
                    for (item in it) {
                        if (!StringUtils.isEmpty(item.imgUrl)) {
                            val localMedia = LocalMedia()

                            localMedia.pathUrl = item.imgUrl
                            localMedia.text = item.imgName
                            localMedia.isTextEnable = true

                            photoAdapterFacility?.list?.add(localMedia)
                            photoAdapterFacility?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }


    }

    /**
     * 基础信息下一步
     */
    private fun nextStepCar() {
        // The checks run in a fixed order and stop at the first failure with a toast: device type,
        // vehicle, entry time, maintenance type, mileage, then the overall, odometer and signature
        // photos.
        if (tv_device_type.text.toString().isEmpty()) {
            ToastUtils.showShort("请选择设备类别")
            return
        }
        if (tv_edit_license.text.toString().isEmpty()) {
            ToastUtils.showShort("请选择车辆")
            return
        }
        if (tv_edit_time.text.toString().isEmpty()) {
            ToastUtils.showShort("请选择进厂时间")
            return
        }
        if (tv_edit_type.text.toString().isEmpty()) {
            ToastUtils.showShort("请选择维保类别")
            return
        }
        if (et_edit_mile.text.toString().isEmpty()) {
            ToastUtils.showShort("请输入本次里程")
            return
        }
        if (photoAdapter0?.list!!.isEmpty()) {
            ToastUtils.showShort("请上传车辆整体照")
            return
        }
        if (photoAdapter1?.list!!.isEmpty()) {
            ToastUtils.showShort("请上传里程表照")
            return
        }
        if (photoAdapter2?.list!!.isEmpty()) {
            ToastUtils.showShort("请上传签字照")
            return
        }

        // Fault photos are optional, but each one present needs both a path and a description.
        if (!ObjectUtils.isEmpty(photoAdapter?.list)) {
            for (photo in photoAdapter?.list!!) {
                if (StringUtils.isEmpty(photo.pathUrl)) {
                    ToastUtils.showShort("图片路径不能为空")
                    return
                }
                if (StringUtils.isEmpty(photo.text)) {
                    ToastUtils.showShort("请输入图片描述")
                    return
                }
            }
        }

        // A new order starts with a fresh bean. An edited order updates the loaded bean in place,
        // keeping every field this screen does not set.
        if (beanInfo == null) {
            beanInfo = OrderDetailBean()
        }

        // An empty projectId leaves the bean's own projectId unchanged.
        if (projectId.isNotEmpty()) {
            beanInfo?.projectId = (projectId)
        }

        beanInfo?.isDirect = (isDirect)

        // vehicleId changes only when the dialog has a selection, so an edited order whose vehicle
        // was never reselected keeps its loaded vehicleId.
        dialogLicense?.let {
            if (it.getSelectedItem() != -1) {
                beanInfo?.vehicleId = (it.getBean()?.id.toString())
            }
        }

        beanInfo?.applyUserName = (et_submit_name.text.toString())

        beanInfo?.applyUserPhone = (et_submit_phone.text.toString())

        beanInfo?.enterTime = (tv_edit_time.text.toString())

        // The labels map back to "1", "2" and "3"; any other text leaves maintainType as it was.
        when (tv_edit_type.text.toString()) {
            "维修" -> beanInfo?.maintainType = ("1")
            "保养" -> beanInfo?.maintainType = ("2")
            "维保" -> beanInfo?.maintainType = ("3")
        }

        beanInfo?.maintainMileage = (et_edit_mile.text.toString())

        beanInfo?.remark = (et_remark.text.toString())

        beanInfo?.rejectReply = (rejectReplyEditText.text.toString())

        // Photos are rebuilt from the adapters in the same order preview uses, each tagged with
        // the imgType that setValue uses to route it back on reload. Fault photos get an empty
        // type.
        val photos: MutableList<OrderDetailBean.MaintainImgListBean> = java.util.ArrayList()
        // 车整体
        for (item in photoAdapter0?.list!!) {
            val maintainImgListBean = OrderDetailBean.MaintainImgListBean()
            maintainImgListBean.imgUrl = item.pathUrl
            maintainImgListBean.imgName = item.text
            maintainImgListBean.imgType = "21"
            photos.add(maintainImgListBean)
        }

        //里程图
        for (item in photoAdapter1?.list!!) {
            val maintainImgListBean = OrderDetailBean.MaintainImgListBean()
            maintainImgListBean.imgUrl = item.pathUrl
            maintainImgListBean.imgName = item.text
            maintainImgListBean.imgType = "22"
            photos.add(maintainImgListBean)
        }

        //签字图
        for (item in photoAdapter2?.list!!) {
            val maintainImgListBean = OrderDetailBean.MaintainImgListBean()
            maintainImgListBean.imgUrl = item.pathUrl
            maintainImgListBean.imgName = item.text
            maintainImgListBean.imgType = "23"
            photos.add(maintainImgListBean)
        }

        // 车辆故障
        for (item in photoAdapter?.list.orEmpty()) {
            val maintainImgListBean = OrderDetailBean.MaintainImgListBean()
            maintainImgListBean.imgUrl = item.pathUrl
            maintainImgListBean.imgName = item.text
            maintainImgListBean.imgType = ""
            photos.add(maintainImgListBean)
        }

        beanInfo?.maintainImgList = photos

        // 车辆 设备
        if (tv_device_type.text.toString() == deviceTypes[0]) {
            beanInfo?.equipmentType = "1"
        } else if (tv_device_type.text.toString() == deviceTypes[1]) {
            beanInfo?.equipmentType = "2"
        } else {
            beanInfo?.equipmentType = ""
        }

        // mtype in SPUtils is 0 when the other-asset label is shown and -1 otherwise.
        if (StringUtils.equals("其他资产", tv_device_type.text.toString())) {
            SPUtils.getInstance().put("mtype", 0)
        } else {
            SPUtils.getInstance().put("mtype", -1)
        }

        // Persists the filled bean before the next screen is opened.
        StorageUtil.keepOrderInfo(beanInfo)

        if (StringUtils.equals("其他资产", tv_device_type.text.toString())) {
            SPUtils.getInstance().put("mtype", 0)
        } else {
            SPUtils.getInstance().put("mtype", -1)
        }
        readyGo(IssueOrderNextActivity1::class.java)
    }

    /**
     * 基础信息下一步
     */
    private fun nextStepFacility() {
        // Same order of checks as nextStepCar, without the mileage and the three vehicle slots. At
        // least one facility photo is required, and each photo needs a path and a description.
        if (tv_device_type.text.toString().isEmpty()) {
            ToastUtils.showShort("请选择设备类别")
            return
        }
        if (tv_edit_license.text.toString().isEmpty()) {
            ToastUtils.showShort("请选择设施")
            return
        }
        if (tv_edit_time.text.toString().isEmpty()) {
            ToastUtils.showShort("请选择进厂时间")
            return
        }
        if (tv_edit_type.text.toString().isEmpty()) {
            ToastUtils.showShort("请选择维保类别")
            return
        }
        if (photoAdapterFacility?.list!!.isEmpty()) {
            ToastUtils.showShort("请上传设施照片")
            return
        }

        if (!ObjectUtils.isEmpty(photoAdapterFacility?.list)) {
            for (photo in photoAdapterFacility?.list!!) {
                if (StringUtils.isEmpty(photo.pathUrl)) {
                    ToastUtils.showShort("图片路径不能为空")
                    return
                }
                if (StringUtils.isEmpty(photo.text)) {
                    ToastUtils.showShort("请输入图片描述")
                    return
                }
            }
        }

        if (beanInfo == null) {
            beanInfo = OrderDetailBean()
        }

        if (projectId.isNotEmpty()) {
            beanInfo?.projectId = (projectId)
        }

        beanInfo?.isDirect = (isDirect)

        dialogLicense?.let {
            if (it.getSelectedItem() != -1) {
                beanInfo?.vehicleId = (it.getBean()?.id.toString())
            }
        }

        beanInfo?.applyUserName = (et_submit_name.text.toString())

        beanInfo?.applyUserPhone = (et_submit_phone.text.toString())

        beanInfo?.enterTime = (tv_edit_time.text.toString())

        when (tv_edit_type.text.toString()) {
            "维修" -> beanInfo?.maintainType = ("1")
            "保养" -> beanInfo?.maintainType = ("2")
            "维保" -> beanInfo?.maintainType = ("3")
        }
        // Facility orders always save an empty mileage, whatever the hidden field holds.
        beanInfo?.maintainMileage = ("")
        beanInfo?.remark = (et_remark.text.toString())
        beanInfo?.rejectReply = (rejectReplyEditText.text.toString())

        val photos: MutableList<OrderDetailBean.MaintainImgListBean> = java.util.ArrayList()
        // 设施照片
        for (item in photoAdapterFacility?.list!!) {
            val maintainImgListBean = OrderDetailBean.MaintainImgListBean()
            maintainImgListBean.imgUrl = item.pathUrl
            maintainImgListBean.imgName = item.text
            photos.add(maintainImgListBean)
        }
        beanInfo?.maintainImgList = photos

        // 车辆 设备
        if (tv_device_type.text.toString() == deviceTypes[0]) {
            beanInfo?.equipmentType = "1"
        } else if (tv_device_type.text.toString() == deviceTypes[1]) {
            beanInfo?.equipmentType = "2"
        } else {
            beanInfo?.equipmentType = ""
        }


        StorageUtil.keepOrderInfo(beanInfo)

        if (StringUtils.equals("其他资产", tv_device_type.text.toString())) {
            SPUtils.getInstance().put("mtype", 0)
        } else {
            SPUtils.getInstance().put("mtype", -1)
        }

        readyGo(IssueOrderNextActivity1::class.java)
    }

    /**
     * Ignores results that arrive without a code.
     */
    override fun showResult(result: Any?) {

    }

    /**
     * Every presenter reply comes back here, keyed by the code string passed with the request. The
     * code strings must match the ones used in the presenter calls.
     */
    override fun showResult(result: Any?, code: String) {
        when (code) {
            "uploadFile" -> {//图片上传

                // A single upload adds the returned URL to the adapter chosen by photoType. Slots
                // 0 to 2 use their fixed textDefault as the description and keep text editing off;
                // types 3 and 4 use the adapter's textCallback and keep text editing on.
                val bean = result as PhotoBean

                ToastUtils.showShort("图片上传成功")

                when (photoType) {
                    0 -> {
                        val localMedia = LocalMedia()
                        localMedia.pathUrl = bean.url
                        localMedia.text = photoAdapter0?.textDefault
                        localMedia.isTextEnable = false

                        photoAdapter0?.list?.add(localMedia)
                        photoAdapter0?.notifyDataSetChanged()
                    }
                    1 -> {
                        val localMedia = LocalMedia()
                        localMedia.pathUrl = bean.url
                        localMedia.text = photoAdapter1?.textDefault
                        localMedia.isTextEnable = false

                        photoAdapter1?.list?.add(localMedia)
                        photoAdapter1?.notifyDataSetChanged()
                    }
                    2 -> {
                        val localMedia = LocalMedia()
                        localMedia.pathUrl = bean.url
                        localMedia.text = photoAdapter2?.textDefault
                        localMedia.isTextEnable = false

                        photoAdapter2?.list?.add(localMedia)
                        photoAdapter2?.notifyDataSetChanged()
                    }
                    3 -> {
                        val localMedia = LocalMedia()
                        localMedia.pathUrl = bean.url
                        localMedia.text = photoAdapter?.textCallback
                        localMedia.isTextEnable = true
                        photoAdapter?.list?.add(localMedia)
                        photoAdapter?.notifyDataSetChanged()
                    }
                    4 -> {
                        val localMedia = LocalMedia()
                        localMedia.pathUrl = bean.url
                        localMedia.text = photoAdapterFacility?.textCallback
                        localMedia.isTextEnable = true
                        photoAdapterFacility?.list?.add(localMedia)
                        photoAdapterFacility?.notifyDataSetChanged()
                    }
                }
            }
            "uploadFiles" -> {//图片上传
                // Batch uploads are added only for photoType 3 and 4. With exactly one URL the
                // adapter's textCallback becomes its description; with several URLs each item
                // starts with empty text, which nextStep rejects until the user types one.
                val urls = result as java.util.ArrayList<String>?
                if (urls != null) {
                    when (photoType) {
                        3 -> {
                            for (item in urls) {
                                val localMedia = LocalMedia()
                                localMedia.pathUrl = item
                                if (urls.size == 1) {
                                    localMedia.text = photoAdapter?.textCallback
                                } else {
                                    localMedia.text = ""
                                }
                                localMedia.isTextEnable = true
                                photoAdapter?.list?.add(localMedia)
                            }
                            photoAdapter?.notifyDataSetChanged()
                        }
                        4 -> {
                            for (item in urls) {
                                val localMedia = LocalMedia()
                                localMedia.pathUrl = item
                                if (urls.size == 1) {
                                    localMedia.text = photoAdapterFacility?.textCallback
                                } else {
                                    localMedia.text = ""
                                }
                                localMedia.isTextEnable = true
                                photoAdapterFacility?.list?.add(localMedia)
                            }
                            photoAdapterFacility?.notifyDataSetChanged()
                        }
                    }
                }
            }
            "getVehicleList" -> { //车辆列表
                // Creates the dialog on the first reply and replaces its list; a null result
                // becomes an empty list. The row whose id equals beanInfo.vehicleId is
                // preselected, so an edited order shows its current vehicle.
                if (dialogLicense == null) {
                    editLicense()
                }
                val list = result as ArrayList<VehicleListBean>? ?: ArrayList()
                dialogLicense?.setList(list)
                for (i in list.indices) {
                    if (!StringUtils.isEmpty(beanInfo?.vehicleId) && !ObjectUtils.isEmpty(list[i])) {
                        if (beanInfo?.vehicleId == list[i].id) {
                            dialogLicense?.setSelectedItem(i)
                        }
                    }
                }
                dialogLicense?.show()
            }
            "getVehicleDetail" -> { //车辆详情
                // Rebuilds the info rows for the chosen item according to orderType, using the
                // same labels as setValue, and rewrites tv_edit_license in the dialog's
                // "license/manufacturingNo" format.
                val bean = result as VehicleDetailBean?
                if (orderType == 0) {
                    val mbaseInfos: MutableList<IssueBasicInfoBean> = java.util.ArrayList()
                    mbaseInfos.add(IssueBasicInfoBean("车型", bean?.vehTypeName))
                    mbaseInfos.add(IssueBasicInfoBean("公司", bean?.projectVO?.projectName))
                    mbaseInfos.add(IssueBasicInfoBean("车辆归属", bean?.vehGroupName))
                    mbaseInfos.add(IssueBasicInfoBean("上次保养里程", bean?.lastMaintainMileage))
                    mbaseInfos.add(IssueBasicInfoBean("上次进厂里程", bean?.lastEnterMileage))
                    adapterBaseInfo.setList(mbaseInfos)
                    if (!StringUtils.isEmpty(bean?.vbiLicense) && !StringUtils.isEmpty(bean?.manufacturingNo)) {
                        tv_edit_license.text = bean?.vbiLicense.toString() + "/" + bean?.manufacturingNo
                    } else if (!StringUtils.isEmpty(bean?.vbiLicense)) {
                        tv_edit_license.text = bean?.vbiLicense
                    } else if (!StringUtils.isEmpty(bean?.manufacturingNo)) {
                        tv_edit_license.text = bean?.manufacturingNo
                    } else {
                        tv_edit_license.text = ""
                    }
                } else {
                    val mbaseInfos: MutableList<IssueBasicInfoBean> = java.util.ArrayList()
                    mbaseInfos.add(IssueBasicInfoBean("设施名称", bean?.vbiLicense))
                    mbaseInfos.add(IssueBasicInfoBean("设施类型", bean?.vehTypeName))
                    mbaseInfos.add(IssueBasicInfoBean("所属项目", bean?.projectVO?.projectName))

                    when (bean?.enableFlag) {
                        "0" -> mbaseInfos.add(IssueBasicInfoBean("设施状态", "在用"))
                        "1" -> mbaseInfos.add(IssueBasicInfoBean("设施状态", "停用"))
                        "2" -> mbaseInfos.add(IssueBasicInfoBean("设施状态", "报废"))
                        "3" -> mbaseInfos.add(IssueBasicInfoBean("设施状态", "维修"))
                    }

                    mbaseInfos.add(IssueBasicInfoBean("上次维修时间", bean?.lastEnterTime))

                    adapterBaseInfo.setList(mbaseInfos)
                    if (!StringUtils.isEmpty(bean?.vbiLicense) && !StringUtils.isEmpty(bean?.manufacturingNo)) {
                        tv_edit_license.text = bean?.vbiLicense.toString() + "/" + bean?.manufacturingNo
                    } else if (!StringUtils.isEmpty(bean?.vbiLicense)) {
                        tv_edit_license.text = bean?.vbiLicense
                    } else if (!StringUtils.isEmpty(bean?.manufacturingNo)) {
                        tv_edit_license.text = bean?.manufacturingNo
                    } else {
                        tv_edit_license.text = ""
                    }
                }

                // 设施取负责人信息，车辆取司机信息
                val name: String
                val phone: String
                // Facilities prefill from the first empVO entry and vehicles from the first
                // driverVO entry. In every other case both fields are cleared.
                if (orderType != 0 && CollectionUtils.isNotEmpty(bean?.empVO)) {
                    name = StrUtils.getDefaultValue(bean?.empVO?.get(0)?.realName)
                    phone = StrUtils.getDefaultValue(bean?.empVO?.get(0)?.userContact)
                } else if (orderType == 0 && CollectionUtils.isNotEmpty(bean?.driverVO)) {
                    name = StrUtils.getDefaultValue(bean?.driverVO?.get(0)?.realName)
                    phone = StrUtils.getDefaultValue(bean?.driverVO?.get(0)?.userContact)
                } else {
                    name = ""
                    phone = ""
                }
                et_submit_name.setText(name)
                et_submit_phone.setText(phone)
            }
            "orderDetail" -> {
                // Keeps the loaded order as beanInfo so nextStep updates it in place, then fills
                // the form from it.
                beanInfo = result as OrderDetailBean?
                setValue(beanInfo)
            }
            "maintainHistoryList" -> {//历史保养
                // Empty or missing rows give a per-type toast and open no dialog.
                val bean = result as HistoryRepairBean?
                if (ObjectUtils.isEmpty(bean?.rows)) {
                    if (orderType == 0) {
                        ToastUtils.showShort("该车辆无维保历史")
                    } else if (orderType == 1) {
                        ToastUtils.showShort("该设施无维保历史")
                    }
                    return
                }
                // The dialog is passed the equipment type of the form (a new order has no beanInfo
                // yet), so a facility's history hides the mileage column.
                val repairHistoryDialog = RepairHistoryDialog(
                    this,
                    if (orderType == 1) "2" else "1",
                    bean?.rows!!
                )
                repairHistoryDialog.show()
            }
            "getProjectAttribute" -> {//项目属性
                // Only a SingleObjectBean updates isDirect, and a null isDirect counts as 0.
                if (result is SingleObjectBean) {
                    isDirect = result.isDirect ?: 0
                    MLog.e("TAG", "得到项目属性：$isDirect")
                }
            }
        }
    }

    override fun showError(errorMsg: String) {

    }

    override fun initPresenter(): IOrderContract.Presenter {
        return OrderPresenter(this)
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_issue_order
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A requestCode 67 result picks, by photoType, which stored file path handlePhoto
        // compresses and uploads.
        if (requestCode == 67 && resultCode == Activity.RESULT_OK) {
            when (photoType) {
                0 -> handlePhoto(photoPath0)
                1 -> handlePhoto(photoPath1)
                2 -> handlePhoto(photoPath2)
                3 -> handlePhoto(photoPath)
                4 -> handlePhoto(photoPathFacility)
            }
        } else if (requestCode == ImageSelectorActivity.REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            val outputList =
                data?.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT) as MutableList<String>?

            when (photoType) {
                // From the image selector, slots 0 to 2 take a single image: asReversed()[0] is
                // the last path in the returned list. A null or empty list does nothing.
                0 -> if (outputList.isNullOrEmpty()) {
                    null
                } else {
                    handlePhoto(outputList.asReversed()[0])
                }
                1 -> if (outputList.isNullOrEmpty()) {
                    null
                } else {
                    handlePhoto(outputList.asReversed()[0])
                }
                2 -> if (outputList.isNullOrEmpty()) {
                    null
                } else {
                    handlePhoto(outputList.asReversed()[0])
                }
                else -> {
                    // Any other photoType compresses all chosen images and sends them as
                    // "editorFiles" parts in one uploadFiles request. The "uploadFiles" reply is
                    // used only for types 3 and 4.
                    CompressUtil.compress(this, outputList, object : CompressUtil.OnPathCallback {
                        override fun onBack(files: List<File>) {
                            val multipartBodies: MutableList<MultipartBody.Part> = java.util.ArrayList()
                            for (file in files) {
                                val requestBody =
                                    RequestBody.create(MediaType.parse("image/png"), file)
                                multipartBodies.add(
                                    MultipartBody.Part.createFormData(
                                        "editorFiles",
                                        file.name,
                                        requestBody
                                    )
                                )
                            }
                            mPresenter?.uploadFiles(multipartBodies, "uploadFiles")
                        }
                    })
                }
            }
        }
    }

    /**
     * Compresses one image behind a progress dialog, then uploads it as a "file" part. The reply
     * comes back under "uploadFile" and is routed by photoType. An empty path only shows a toast.
     */
    private fun handlePhoto(path: String?) {
        if (path!!.isEmpty()) {
            ToastUtils.showShort("图片选择路径获取失败")
            return
        }
        dialog.setTitle("压缩中...")
        dialog.show()

        ImageLubanUtil.lubanImageZIP(this,
            path,
            object : ImageLubanUtil.LubanCallbackListener {

                override fun onSuccess(file: File?) {
                    // The progress dialog is dismissed on both outcomes; a null file stops before
                    // any upload.
                    dialog.dismiss()
                    if (file == null) {
                        ToastUtils.showShort("压缩无法正确返回图片")
                        return
                    }
                    val requestBody =
                        RequestBody.create(MediaType.parse("image/png"), file)
                    val photo =
                        MultipartBody.Part.createFormData("file", file.name, requestBody)
                    mPresenter?.uploadFile(photo, "uploadFile")
                }

                override fun onError(e: Throwable?) {
                    dialog.dismiss()
                    if (e != null) {
                        ToastUtils.showShort("图片压缩失败，异常说明：" + (e.message + "," + e.printStackTrace()))
                    }
                }
            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the ACTION_DOWN of the back key is consumed, and it goes to the same confirmation
        // as the toolbar back area. Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            dialogExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * An EVENT_ORDER_RETURN event replaces beanInfo with the event's bean, and later nextStep
     * calls build on it. The form views are not refreshed from it.
     */
    @Subscribe
    fun onEvent(event: EventBusBean?) {
        if (null != event) {
            if (EventBusCode.EVENT_ORDER_RETURN == event.code) {
                beanInfo = (event.data as OrderDetailBean?)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initEventAndData.
        EventBusUtil.unregister(this)
    }
}

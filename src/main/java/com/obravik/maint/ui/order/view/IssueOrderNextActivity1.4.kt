package com.obravik.maint.ui.order.view

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.yongchun.library.model.LocalMedia
import com.obravik.maint.R
import com.obravik.maint.adapter.OrderDetailAdapter0
import com.obravik.maint.adapter.OrderDetailAdapter1
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.ui.order.slide.SlideMaterialGroupFragment
import com.obravik.maint.ui.order.slide.SlideProjectGroupFragment
import com.obravik.maint.utils.ListUtil
import com.obravik.maint.utils.eventbus.EventBusUtil

/**
 * Edits one order's maintenance and repair lists and its four surcharges, then posts the edited
 * bean back over EventBus. Adapters 0/1 hold maintenance items/materials and adapters 2/3 hold
 * repair items/materials.
 */
class IssueOrderNextActivity1 : BaseMvpActivity<IOrderContract.Presenter>(),
    IOrderContract.View {

    val MAX_PHOTO_COUNT = 99     //最多添加张数
    private var beanInfo : OrderDetailBean ?= null
    private var adapter0: OrderDetailAdapter0?= null
    private var adapter1: OrderDetailAdapter1?= null
    private var adapter2: OrderDetailAdapter0?= null
    private var adapter3: OrderDetailAdapter1?= null
    var repairPhotoAdapter : PhotoAdapter ?= null
    private var slideType = -1
    private val fragments:ArrayList<Fragment> = ArrayList()

    /**
     * Copies the adapters back into beanInfo only for the lists that the maintainType uses. For
     * type "1" the maintenance lists stay as they were, and for "2" the repair lists do. Any other
     * type copies no lists but still copies the fees and posts.
     */
    private fun returnAssignment(){
        when(beanInfo?.maintainType){
            "1" -> {         //1表示只维修
                beanInfo?.repairItemList = adapter2?.data
                beanInfo?.repairMaterialList = adapter3?.data
            }
            "2" -> {         //2表示只维保
                beanInfo?.maintainItemList = adapter0?.data
                beanInfo?.maintainMaterialList = adapter1?.data
            }
            "3" -> {         //3表示维保+维修
                beanInfo?.maintainItemList = adapter0?.data
                beanInfo?.maintainMaterialList = adapter1?.data
                beanInfo?.repairItemList = adapter2?.data
                beanInfo?.repairMaterialList = adapter3?.data
            }
        }
        // The fees are stored as the raw field text, so an empty field is saved as an empty string
        // and not as zero.
        beanInfo?.agentFee = findViewById<EditText>(R.id.et_surcharge0).text.toString()
        beanInfo?.examFee = findViewById<EditText>(R.id.et_surcharge1).text.toString()
        beanInfo?.dragVehFee = findViewById<EditText>(R.id.et_surcharge2).text.toString()
        beanInfo?.otherFee = findViewById<EditText>(R.id.et_surcharge3).text.toString()
        // Event code 1 carries the edited bean. beanInfo may be null here, and then null is
        // posted.
        EventBusUtil.post(1,beanInfo)
    }

    private fun initSlide(){
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(object: DrawerLayout.DrawerListener{
            override fun onDrawerStateChanged(newState: Int) {}

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            // The panel's first fragment is built only when the stack is empty, so reopening the
            // drawer keeps any nested fragments already pushed. slideType picks which of the four
            // lists the panel edits.
            override fun onDrawerOpened(drawerView: View) {
                when(slideType){
                    0 -> {
                        if(fragments.size==0){
                            // The panel gets a copy of the adapter list, so picks inside it do not
                            // change the adapter until they are handed back. A null adapter passes
                            // null to the copy.
                            addFragment(
                                SlideProjectGroupFragment.newInstance("保养项目",
                                    beanInfo?.equipmentType ?: "",  "0",
                                    beanInfo?.projectId ?: "","0",
                                    ListUtil.copy(if (adapter0 == null) null else adapter0?.data)))
                        }
                    }
                    1 -> {
                        if(fragments.size==0){
                            addFragment(
                                SlideMaterialGroupFragment.newInstance("保养耗材",
                                    beanInfo?.equipmentType ?: "",
                                    beanInfo?.projectId ?: "",
                                    ListUtil.copy(if (adapter1 == null) null else adapter1?.data)))
                        }
                    }
                    2 -> {
                        if(fragments.size==0){
                            addFragment(
                                SlideProjectGroupFragment.newInstance("维修项目",
                                    beanInfo?.equipmentType ?: "",  "1",
                                    beanInfo?.projectId ?: "","0",
                                    ListUtil.copy(if (adapter2 == null) null else adapter2?.data)))
                        }
                    }
                    3 -> {
                        if(fragments.size==0){
                            addFragment(
                                SlideMaterialGroupFragment.newInstance("维修耗材",
                                    beanInfo?.equipmentType ?: "",
                                    beanInfo?.projectId ?: "",
                                    ListUtil.copy(if (adapter3 == null) null else adapter3?.data)))
                        }
                    }
                }
            }

            override fun onDrawerClosed(drawerView: View) {}
        })
    }

    /**
     * 添加fragment
     */
    private fun addFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach {
            transaction.hide(it)
        }
        transaction.add(R.id.frame_layout, fragment)
        transaction.show(fragment)
        transaction.commit()
        // The list is kept in step with the manager only after commit, and its order is the
        // back-stack order used by returnFragment.
        fragments.add(fragment)
    }

    /**
     * 返回fragment
     */
    private fun returnFragment(){
        if(fragments.size<2){
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Removes the top entry and shows the one below it. The list needs at least two entries
        // here, which the check above ensures.
        val remove = fragments[fragments.size - 1]
        transaction.hide(remove)
        transaction.remove(remove)
        transaction.show(fragments[fragments.size - 2])
        transaction.commit()
        fragments.remove(remove)
    }

    /**
     * 移除所有fragment
     */
    private fun removeAllFragment(){
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach {
            transaction.hide(it)
            transaction.remove(it)
        }
        transaction.commit()
        fragments.clear()
    }

    /**
     * Fills the screen from beanInfo. Each subtotal is computed right after its list is set, since
     * it reads that adapter's data.
     */
    override fun isStart(){
        when(beanInfo?.maintainType){
            "1" -> {         //1表示只维修
                adapter2?.setList(beanInfo?.repairItemList)
                initSubtotal2()
                adapter3?.setList(beanInfo?.repairMaterialList)
                initSubtotal3()
            }
            "2" -> {         //2表示只维保
                adapter0?.setList(beanInfo?.maintainItemList)
                initSubtotal0()
                adapter1?.setList(beanInfo?.maintainMaterialList)
                initSubtotal1()
            }
            "3" -> {         //3表示维保+维修
                adapter0?.setList(beanInfo?.maintainItemList)
                initSubtotal0()
                adapter1?.setList(beanInfo?.maintainMaterialList)
                initSubtotal1()
                adapter2?.setList(beanInfo?.repairItemList)
                initSubtotal2()
                adapter3?.setList(beanInfo?.repairMaterialList)
                initSubtotal3()
            }
        }
        findViewById<EditText>(R.id.et_surcharge0).setText(beanInfo?.agentFee)
        findViewById<EditText>(R.id.et_surcharge1).setText(beanInfo?.examFee)
        findViewById<EditText>(R.id.et_surcharge2).setText(beanInfo?.dragVehFee)
        findViewById<EditText>(R.id.et_surcharge3).setText(beanInfo?.otherFee)
        // The surcharge and grand totals come after the fee fields and all subtotals are filled,
        // because they read from them.
        getSurchargeMoney()
        getTotalMoney()
        //审批状态为4或7时，显示上传图片
        if(beanInfo?.approvalStatus=="4" || beanInfo?.approvalStatus=="7"){
            findViewById<LinearLayout>(R.id.lin_repair_photo).visibility = View.VISIBLE
            //先把默认的存入图片集合中
            var localMediaList = ArrayList<LocalMedia>()
            beanInfo?.repairMerchantImgList?.forEach {
                var media = LocalMedia()
                media.pathUrl = it.imgUrl
                media.text = it.imgName
                media.isTextEnable = false
                localMediaList.add(media)
            }
            // The list is replaced before notifyDataSetChanged, so the grid redraws with the
            // server images included.
            repairPhotoAdapter?.list = localMediaList
            repairPhotoAdapter?.setMaxSelect(MAX_PHOTO_COUNT)
            repairPhotoAdapter?.isEnableDelete = true
            repairPhotoAdapter?.textDefault = ""
            repairPhotoAdapter?.hintDefault = "请输入描述"
            repairPhotoAdapter?.isTextEnable = true
            repairPhotoAdapter?.notifyDataSetChanged()
        }else{
            findViewById<LinearLayout>(R.id.lin_repair_photo).visibility = View.GONE
        }
    }
}

/*
 * Binds each app usage entry to a list row showing its name, icon and duration text.
 */
package com.briteto.p4bu.usagetime.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briteto.p4bu.R
import com.briteto.p4bu.usagetime.bean.UsageTime
import r1.d_2

/***
描述：  应用使用时长列表适配器
 */
class UsegeTimeAdapter: BaseQuickAdapter<UsageTime.DataBean.AppUsage, BaseViewHolder>(R.layout.item_custom_content_app_list) {
    override fun convert(holder: BaseViewHolder, item: UsageTime.DataBean.AppUsage) {
        holder.setText(R.id.tv_app_name, item.name)
        // An in-memory drawable takes priority. Only when it is null are item.icon and
        // R.mipmap.ic_launcher passed to d_2.a along with the row's ImageView.
        if (item.drawable != null){
            holder.setImageDrawable(R.id.iv_icon, item.drawable)
        } else {
            d_2.a(holder.getView<ImageView>(R.id.iv_icon), item.icon, R.mipmap.ic_launcher)
        }
        holder.setText(R.id.tv_time_limit, item.duration)
    }
}

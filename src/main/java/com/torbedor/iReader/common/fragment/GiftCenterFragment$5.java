/*
 * Title-bar menu entry for the gift center that supplies a text button for card exchange. Each
 * click first records an exchange click with the presenter, then opens card exchange at once when
 * the user is logged in; otherwise it hands the same step to PluginRely.doAfterLogin as a
 * Runnable.
 */
package com.torbedor.iReader.common.fragment;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.compat.bookstore3.CompatUtils;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;

class GiftCenterFragment$5 extends Menu {
   final GiftCenterFragment fragment;

   GiftCenterFragment$5(GiftCenterFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public View getMenuView() {
      // Created on the app context, while the text color comes from the activity's resources; text
      // is 13 dip and vertically centered.
      TextView menuItem = new TextView(PluginRely.getAppContext());
      menuItem.setText("礼卡兑换");
      menuItem.setTextColor(CompatUtils.getColor(this.fragment.getActivity(), R.color.menu_btn_text_color));
      menuItem.setGravity(Gravity.CENTER_VERTICAL);
      menuItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
      menuItem.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            GiftCenterFragment$5.this.fragment.mPresenter.exchangeClickEvent();
            if(PluginRely.isLoginSuccess()) {
               GiftCenterFragment$5.this.fragment.mPresenter.goToCardExchange();
            } else {
               // The Runnable repeats the logged-in branch, so exchange opens only after
               // doAfterLogin runs it.
               PluginRely.doAfterLogin(GiftCenterFragment$5.this.fragment.getActivity(), new Runnable() {
                  @Override
                  public void run() {
                     GiftCenterFragment$5.this.fragment.mPresenter.goToCardExchange();
                  }
               });
            }

         }
      });
      return menuItem;
   }
}

/*
 * A floating action button that opens a fading menu of labelled mini buttons. addItem inflates
 * each entry into the hidden container and records it in items. A click on the main button does
 * nothing when there are no items, calls the only item's listener directly when there is one, and
 * otherwise toggles the container. animateVisibility fades views in and out, and changes
 * visibility on hide only after the fade ends. close hides both the main button and the menu.
 */
package com.drabedex.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.strings.IdRes;
import app.strings.LayoutRes;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionMenuView extends FrameLayout
{
  public final MenuHolder                  views;
  public List<FloatingActionMenuView.MenuItemView>        items = new ArrayList<>();

  public FloatingActionMenuView(Context c, AttributeSet a)
  {
    super(c, a);

    LayoutInflater.from(c).inflate(LayoutRes.km_zqomnrry_afkixn_gjng, this);
    views = new MenuHolder(this);

    // The menu starts hidden. The main-button toggle opens it only while it is GONE.
    views.menuContainer.setVisibility(GONE);
    views.mainButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(final View v)
      {
        if(!items.isEmpty())
        {
          // A single item is triggered directly instead of opening the menu
          if(items.size() == 1)
          {
            FloatingActionMenuView.MenuItemView item = items.get(0);
            if(item.listener != null)
              item.listener.onItemClick(item);
          }
          else
            setMenuVisibility(views.menuContainer.getVisibility() == View.GONE);
        }
      }
    });
  }

  public static void animateVisibility(final View view, final int visibility)
  {
    // Any running fade is cancelled and its listener removed before the new fade is set up.
    view.animate().cancel();
    view.animate().setListener(null);

    if (visibility == View.VISIBLE)
    {
      // Alpha is reset to 0 so every fade-in starts transparent. Visibility is set at once so the
      // fade can be seen.
      view.setAlpha(0f);
      view.animate().alpha(1.0f).start();
      view.setVisibility(visibility);
    }
    else
    {
      // When hiding, visibility changes only in onAnimationEnd, so the view stays visible while it
      // fades. isMenuVisible still returns true during a fade-out.
      view.animate().setListener(new AnimatorListenerAdapter()
      {
        @Override
        public void onAnimationEnd(Animator animation)
        {
          view.animate().setListener(null);
          view.setVisibility(visibility);
        }
      }).alpha(0f).start();
    }
  }

  public boolean isMenuVisible()
  {
    return views.menuContainer.getVisibility() == VISIBLE;
  }

  public void updateMainButton()
  {
    views.mainButton.show();
  }

  public void setMenuVisibility(boolean visible)
  {
    if(visible)
      animateVisibility(views.menuContainer, View.VISIBLE);
    else
      animateVisibility(views.menuContainer, View.GONE);
  }

  public void close()
  {
    // The main button is hidden along with the menu; updateMainButton shows it again.
    views.mainButton.hide();
    setMenuVisibility(false);
  }

  public static interface ItemClickListener
  {
    void onItemClick(MenuItemView item);
  }

  public MenuItemView addItem(String title)
  {
    // With a null parent, the entry's root layout attributes are not applied, and addView gives it
    // the container's default layout params.
    View view = LayoutInflater.from(getContext()).inflate(LayoutRes.km_zqomnrry_afkixn_gjng_rxwf, null);
    views.menuContainer.addView(view);
    // The new item's listener is null until the caller sets it on the returned item.
    MenuItemView item = new MenuItemView(view);
    item.label.setText(title);
    items.add(item);
    return item;
  }

  public class MenuItemView implements View.OnClickListener
  {
    public TextView                    label;
    public FloatingActionButton        button;
    public FloatingActionMenuView.ItemClickListener listener;

    public MenuItemView(View view)
    {
      label = view.findViewById(IdRes.oau_rezo_mlxm_kxc);
      button = view.findViewById(IdRes.oau_rezo_mlxm_stw);
      // Only the mini button forwards clicks to the listener; the label has no click handler here.
      button.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v)
    {
      if(listener != null)
        listener.onItemClick(this);
    }
  }

  public class MenuHolder
  {
    public FloatingActionButton mainButton;
    public LinearLayout menuContainer;

    public MenuHolder(View view)
    {
      menuContainer = view.findViewById(IdRes.oau_rezo_mlxmv);
      mainButton = view.findViewById(IdRes.oau_rezo_qsbnBltcog);
    }
  }
}

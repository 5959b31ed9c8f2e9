/*
 * A text view that lists the chosen items and opens a popup menu of checkable entries when
 * clicked. The menu holds an "all" entry, one entry per item, and an optional accept entry. Menu
 * clicks change the items' selected flags directly and set changed. When the popup is dismissed
 * after a change, the text is refreshed and the listener receives the values of the selected items
 * in list order. items stays null until setItems is called, and until then a click opens nothing.
 */
package com.drabedex.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.drabedex.view.text.TextViewExtended;

import java.util.ArrayList;
import java.util.List;

public class MultiSpinner<T> extends TextViewExtended
{
  public List<Item<T>>        items;
  public String               acceptItemTitle;
  public String               allItemTitle;
  public SelectionListener<T> listener;
  public PopupMenu            popupMenu;
  public boolean              changed = false;

  /**
   * Items compare by title. The raw Comparable means compareTo casts its argument, so comparing
   * with a non-Item throws ClassCastException.
   */
  public static class Item<T> implements Comparable
  {
    public String  title;
    public T       value;
    public boolean selected;

    public Item(String iTitle, T iValue, boolean iSelected)
    {
      title = iTitle;
      value = iValue;
      selected = iSelected;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(Object another)
    {
      Item<T> i = (Item<T>) another;
      return title.compareTo(i.title);
    }
  }

  public static interface SelectionListener<T>
  {
    void onSelectionChanged(List<T> elements);
  }

  public MultiSpinner(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * An empty list counts as all selected, because the loop never returns false.
   */
  public boolean isAllSelected()
  {
    for(Item<T> item : items)
    {
      if(!item.selected)
        return false;
    }
    return true;
  }

  public final void updateText()
  {
    // Selected titles are joined with ", " in list order, for example "Run, Swim".
    if(isAllSelected())
      setText(allItemTitle);
    else
    {
      final StringBuilder builder = new StringBuilder();
      for(Item<T> item : items)
      {
        if(item.selected)
        {
          if(builder.length() > 0)
            builder.append(", ");
          builder.append(item.title);
        }
      }
      setText(builder);
    }
  }

  @Override
  public boolean performClick()
  {
    // With no items, the click is still reported as handled but no menu opens.
    if(items == null)
      return true;

    popupMenu = new PopupMenu(getContext(), this);
    Menu menu = popupMenu.getMenu();
    boolean allSelected = true;
    changed = false;

    // Id 1000 is the "all" item, 1001 the accept item; other ids are item indexes
    int id = 1000;
    MenuItem allItem = menu.add(0, id, 0, allItemTitle);
    allItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    allItem.setActionView(new View(getContext()));
    allItem.setCheckable(true);

    for(int i = 0; i < items.size(); i++)
    {
      Item<T> item = items.get(i);
      // Entry ids are list indexes, so a list of 1000 or more items would clash with the reserved
      // ids.
      MenuItem menuItem = menu.add(1, i, 0, item.title);
      menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
      menuItem.setActionView(new View(getContext()));
      menuItem.setCheckable(true);
      menuItem.setChecked(item.selected);
      if(!item.selected) allSelected = false;
    }

    // The "all" entry starts checked only if the loop found no unselected item.
    allItem.setChecked(allSelected);

    if(!TextUtils.isEmpty(acceptItemTitle))
      popupMenu.getMenu().add(0, id + 1, 0, acceptItemTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
    {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem)
      {
        // The clicked entry's check is flipped first. A clicked accept entry stops after this,
        // with no change to the selection.
        boolean itemSelected = !menuItem.isChecked();
        menuItem.setChecked(itemSelected);

        if(menuItem.getItemId() == 1000)
        {
          Menu m = popupMenu.getMenu();
          for(int i = 0; i < m.size(); i++)
          {
            MenuItem item = m.getItem(i);
            // The reserved entries are skipped, and every item entry takes on the "all" entry's
            // new state, in the menu and in items.
            if(item.getItemId() != 1000 && item.getItemId() != 1001)
            {
              item.setChecked(itemSelected);
              items.get(item.getItemId()).selected = itemSelected;
            }
          }
          changed = true;
        }
        else if(menuItem.getItemId() != 1001)
        {
          Item<T> item = items.get(menuItem.getItemId());
          // The item's own flag decides the final check state, keeping the menu in step with
          // items.
          item.selected = !item.selected;
          menuItem.setChecked(item.selected);
          // The "all" entry is re-checked only when every item is now selected.
          popupMenu.getMenu().findItem(1000).setChecked(isAllSelected());
          changed = true;
        }
        return false;
      }
    });

    // Once the menu closes, a changed selection is shown and handed to the listener.
    popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener()
    {
      @Override
      public void onDismiss(PopupMenu menu)
      {
        // Closing the popup without edits leaves the text and the listener untouched.
        if(!changed)
          return;
        updateText();
        List<T> selected = new ArrayList<>();
        for(Item<T> item : items)
        {
          if(item.selected)
            selected.add(item.value);
        }
        if(listener != null)
          listener.onSelectionChanged(selected);
      }
    });

    popupMenu.show();

    return true;
  }

  public void setAcceptItemTitle(String iAcceptItemTitle)
  {
    acceptItemTitle = iAcceptItemTitle;
  }

  public void setAllItemTitle(String iAllItemTitle)
  {
    allItemTitle = iAllItemTitle;
  }

  public void setItems(List<Item<T>> iItems)
  {
    // The list is stored as given, and its Item objects are changed in place by the menu. It must
    // be non-null, since updateText iterates over it.
    items = iItems;
    updateText();
  }

  public void setListener(SelectionListener<T> iListener)
  {
    listener = iListener;
  }
}

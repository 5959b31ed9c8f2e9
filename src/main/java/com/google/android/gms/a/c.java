package com.google.android.gms.a;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.internal.n;

import java.util.LinkedList;

/**
 * Forwards lifecycle events to the delegate object. If an event is received before the delegate
 * is created, the event is queued until after the delegate is created.
 *
 * @param <T> Delegate object managed by this helper
 */
public abstract class c<T extends b>
{
  /**
   * Stays null until the loading callback runs, and queued actions wait until then.
   */
  public T a;
  Bundle b_2;
  /**
   * Queue of pending actions, created on first use. The levels seen are 0, 1, 2, 4 and 5.
   */
  LinkedList<a> c;

  /**
   * Lifecycle action that is delayed until the delegate is loaded.
   */
  interface a
  {
    /**
     * Executes the pending action.
     */
    public void b();

    /**
     * Gets the lifecycle level of this action.
     */
    public int a();
  }

  /**
   * Called once the delegate has been loaded. Runs the pending actions in the order they were
   * queued and drops the saved state.
   */
  private final e<T> d_2 = new e<T>()
  {
    @Override
    public final void a(T delegate)
    {
      // The delegate is set before the queue runs, because every action calls through it.
      c.this.a = delegate;

      // Execute all pending actions
      for (a action : c.this.c)
      {
        action.b();
      }
      c.this.c.clear();
      // The kept state is dropped once applied, so b(Bundle) no longer copies it.
      c.this.b_2 = null;
    }
  };

  /**
   * Creates and initializes the delegate. Once the delegate has been loaded, the specified
   * callback should be called.
   * @param callback Callback to be called after the delegate is loaded
   */
  public abstract void a(e<T> callback);

  /**
   * Passes the call on to the delegate, or drops queued actions of level 5 and above.
   */
  public final void b()
  {
    if (a != null)
    {
      a.c();
    }
    else
    {
      // Drops only trailing level-5 actions, such as the one queued by a().
      a(5);
    }
  }

  /**
   * Passes the call on to the delegate, or queues it until the delegate has been loaded.
   */
  public final void a()
  {
    a(null, new a()
    {
      @Override
      public final void b()
      {
        c.this.a.b();
      }

      @Override
      public final int a()
      {
        return 5;
      }
    });
  }

  /**
   * Removes queued actions from the end of the list while their level is equal to or higher
   * than the specified level.
   * @param minState Minimum level that should be removed
   */
  public final void a(int minState)
  {
    // Works only from the tail and stops at the first lower level. For example, the queue
    // [0,1,2,4,5] with a(1) leaves [0], and with a(5) leaves [0,1,2,4].
    while (!c.isEmpty() && c.getLast().a() >= minState)
    {
      c.removeLast();
    }
  }

  /**
   * Passes the call on to the delegate if it has been loaded.
   */
  public final void d()
  {
    // Unlike b() and c(), no queued action is dropped here.
    if (a != null)
    {
      a.g();
    }

    // Don't handle this if we aren't initialized
  }

  /**
   * Passes the call on to the delegate, or drops queued actions of level 1 and above.
   */
  public final void c()
  {
    if (a != null)
    {
      a.f();
    }
    else
    {
      a(1);
    }
  }

  /**
   * Passes the call on to the delegate, or queues it until the delegate has been loaded.
   * @param savedInstanceState
   */
  public final void a(final Bundle savedInstanceState)
  {
    a(savedInstanceState, new a()
    {
      @Override
      public final void b()
      {
        c.this.a.a(savedInstanceState);
      }

      @Override
      public final int a()
      {
        return 1;
      }
    });
  }

  /**
   * Executes the specified action if the delegate is loaded. Otherwise, appends the action to the
   * pending actions and requests the delegate.
   * @param savedInstanceState Saved instance state to be added or merged into the saved state
   *                           kept by this helper
   * @param action The lifecycle action that will be executed or queued
   */
  public void a(Bundle savedInstanceState, a action)
  {
    if (a != null)
    {
      action.b();
    }
    else
    {
      if (c == null)
      {
        c = new LinkedList<a>();
      }

      c.add(action);

      if (savedInstanceState != null)
      {
        if (b_2 == null)
        {
          // A copy is kept so the caller's bundle is not changed by later merges.
          b_2 = (Bundle) savedInstanceState.clone();
        }
        else
        {
          // Later bundles overwrite keys that are already kept.
          b_2.putAll(savedInstanceState);
        }
      }

      // Loading is requested again for every queued action, not only the first.
      a(d_2);
    }
  }

  /**
   * Passes the call on to the delegate, or copies the kept saved state into the parameter.
   * @param outState
   */
  public final void b(Bundle outState)
  {
    if (a != null)
    {
      a.b(outState);
    }
    else if (b_2 != null)
    {
      // State received before loading is returned, so it is not lost across a save.
      outState.putAll(b_2);
    }
  }

  /**
   * Builds an error message view, with a button that starts the resolution intent if one is
   * available.
   *
   * @param frameLayout A FrameLayout to which the error view is added.
   */
  public static void a(final FrameLayout frameLayout)
  {
    final com.google.android.gms.common.b googleApiAvailability = com.google.android.gms.common.b.a();
    final Context context = frameLayout.getContext();
    // The message and button label both come from this same code.
    final int errorCode = googleApiAvailability.a(context);
    final String message = n.c(context, errorCode);
    final String buttonLabel = n.e(context, errorCode);

    LinearLayout linearLayout = new LinearLayout(frameLayout.getContext());
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setLayoutParams(new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    frameLayout.addView(linearLayout);

    TextView errorMessageView = new TextView(frameLayout.getContext());
    errorMessageView.setLayoutParams(new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    errorMessageView.setText(message);
    linearLayout.addView(errorMessageView);

    final Intent intent = googleApiAvailability.a(context, errorCode, null);

    // The button is added only when a resolution intent exists. Otherwise only the message shows.
    if (intent != null)
    {
      Button resolveGooglePlayButton = new Button(context);
      resolveGooglePlayButton.setId(android.R.id.button1);
      resolveGooglePlayButton.setLayoutParams(new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
      resolveGooglePlayButton.setText(buttonLabel);
      linearLayout.addView(resolveGooglePlayButton);
      resolveGooglePlayButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view)
        {
          try
          {
            context.startActivity(intent);
          }
          catch (ActivityNotFoundException e)
          {}
        }
      });
    }
  }
}

/*
 * Receives favourite-change broadcasts and routes each one to a single listener chosen by the
 * intent's action, one slot for each of five listener kinds. Each slot is a static field filled by
 * its own setter, so every instance of the receiver shares the same registrations, and a later
 * call replaces the earlier listener. For a matching action the receiver reads the int extra
 * "keyFav" and passes it as the position to that listener's RefreshFavDataList, then logs the
 * value. An unset slot makes the broadcast for that action a no-op.
 */
package com.obrebex.app.live.listview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrebex.app.framework.utils.SLog;

public class IMyFavChangedReceiver extends BroadcastReceiver
{

  /**
   * Static, so a listener registered here is visible to whichever receiver instance gets the
   * broadcast; only one listener per kind is held at a time.
   */
  private static IMyFavChangedListener myFavChangeListener = null;

  private static IVenueFavChangedListener venueFavChangeListener = null;

  private static IFullFavChangedListener fullFavChangeListener = null;

  private static ISingleFavChangedListener singleChangeListener = null;

  private static ILiveFavChangedListener liveFavChangeListener = null;

  /**
   * Passing null unregisters this kind, because onReceive then returns before reading any extras.
   */
  public static void setMyFavChangedReceiver(IMyFavChangedListener r)
  {
    myFavChangeListener = r;
  }

  public static void setVenueFavChangedReceiver(IVenueFavChangedListener r)
  {
    venueFavChangeListener = r;
  }

  public static void setFullFavChangedReceiver(IFullFavChangedListener r)
  {
    fullFavChangeListener = r;
  }

  public static void setSingleFavChangedReceiver(ISingleFavChangedListener r)
  {
    singleChangeListener = r;
  }

  public static void setLiveFavChangedReceiver(ILiveFavChangedListener r)
  {
    liveFavChangeListener = r;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // The intent must carry an action, since equals is called on it directly.
    String action = intent.getAction();
    if (action.equals("com.obrebex.app.live.listview.action_favchanged"))
    {
      // 收藏列表项添加或删除操作发生广播
      if (myFavChangeListener == null)
      {
        // Returning here skips the other action checks, which cannot match anyway because all five
        // action strings differ.
        return;
      }
      else
      {
        // The intent must carry extras; if "keyFav" is absent, getInt yields 0 and the listener is
        // told position 0.
        Bundle b = intent.getExtras();
        int tempIndex = b.getInt("keyFav");
        myFavChangeListener.RefreshFavDataList(tempIndex);
        SLog.e(tempIndex + "=========接收到广播==========================================myFavChangeListener");
      }
    }

    if (action.equals("com.obrebex.app.live.listview.action_venuechanged"))
    {
      if (venueFavChangeListener == null)
      {
        return;
      }
      else
      {
        Bundle b = intent.getExtras();
        int tempIndex = b.getInt("keyFav");
        venueFavChangeListener.RefreshFavDataList(tempIndex);
        SLog.e(tempIndex + "=========接收到广播==========================================venueFavChangeListener");
      }
    }

    if (action.equals("com.obrebex.app.live.listview.action_fullchanged"))
    {
      if (fullFavChangeListener == null)
      {
        return;
      }
      else
      {
        Bundle b = intent.getExtras();
        int tempIndex = b.getInt("keyFav");
        fullFavChangeListener.RefreshFavDataList(tempIndex);
        SLog.e(tempIndex + "=========接收到广播==========================================fullFavChangeListener");
      }
    }

    if (action.equals("com.obrebex.app.live.listview.action_singlechanged"))
    {
      if (singleChangeListener == null)
      {
        return;
      }
      else
      {
        Bundle b = intent.getExtras();
        int tempIndex = b.getInt("keyFav");
        singleChangeListener.RefreshFavDataList(tempIndex);
        SLog.e(tempIndex + "=========接收到广播==========================================singleChangeListener");
      }
    }

    if (action.equals("com.obrebex.app.live.listview.action_livechanged"))
    {
      if (liveFavChangeListener == null)
      {
        return;
      }
      else
      {
        Bundle b = intent.getExtras();
        int tempIndex = b.getInt("keyFav");
        liveFavChangeListener.RefreshFavDataList(tempIndex);
        SLog.e(tempIndex + "=========接收到广播==========================================liveFavChangeListener");
      }
    }

  }

  /**
   * The five interfaces have the same single method, but as separate types each setter accepts
   * only its own kind of listener; position is the "keyFav" extra from the broadcast.
   */
  public interface ILiveFavChangedListener
  {
    public void RefreshFavDataList(int position);
  }

  public interface ISingleFavChangedListener
  {
    public void RefreshFavDataList(int position);
  }

  public interface IFullFavChangedListener
  {
    public void RefreshFavDataList(int position);
  }

  public interface IVenueFavChangedListener
  {
    public void RefreshFavDataList(int position);
  }

  public interface IMyFavChangedListener
  {
    public void RefreshFavDataList(int position);
  }
}

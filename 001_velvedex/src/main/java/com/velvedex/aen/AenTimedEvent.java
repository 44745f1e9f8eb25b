package com.velvedex.aen;

import com.velvedex.omnibus.niduc.NIducClientConnMsgEvtFT;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An event from a channel with the time the notifier received it.
 */
public class AenTimedEvent {

  static final SimpleDateFormat FORMAT = new SimpleDateFormat("HH:mm:ss");

  final long received = System.currentTimeMillis();
  final NIducClientConnMsgEvtFT event;

  public AenTimedEvent(NIducClientConnMsgEvtFT event) {
    this.event = event;
  }

  /** The time of receipt as hours, minutes and seconds. */
  public String getTime() {
    synchronized (FORMAT) {
      return FORMAT.format(new Date(received));
    }
  }

  public NIducClientConnMsgEvtFT getEvent() {
    return event;
  }
}

package com.obbetro.listener.tracker.events;

import com.obbetro.listener.tracker.MConstants;
import com.obbetro.listener.tracker.MUtil;

import java.util.ArrayList;

/**
 * An action event (MConstants.EVENT_ACTION) such as a subscription step, with its offers.
 */
public class MActionEvent extends MEvent {

  private MActionEvent() {
    super(MConstants.EVENT_ACTION);
  }

  public static class Builder {
    /**
     * build returns this same object, so setters called after build still change an event that was
     * already returned.
     */
    private final MActionEvent event = new MActionEvent();
    private final ArrayList<Object> offers = new ArrayList<>();

    public Builder action(String action) { event.put("action", action); return this; }

    public Builder category(Object category) { event.put("category", category); return this; }

    public Builder offers(ArrayList offers) { this.offers.addAll(offers); return this; }

    public Builder addOffer(MUtil.MapDef offer) { offers.add(offer); return this; }

    public Builder type(String type) { event.put("type", type); return this; }

    public Builder userId(Object userId) { event.put(MConstants.UID, userId); return this; }

    public MActionEvent build() {
      // An event with no offers carries no offers key. The list is copied, so offers added later
      // reach the event only through another build.
      if (!offers.isEmpty()) event.put("offers", new ArrayList<>(offers));
      return event;
    }
  }
}

/*
 * Holds the booking screen's current step in a BehaviorSubject on one app-wide instance, along
 * with the step before it and optional preset booking data. setState records the step being left
 * as the previous one and then emits the new step to every subscriber. setPreviousState goes back
 * through the same path, so it also overwrites the previous step.
 */
package com.landavik.booking.flowstate;

import androidx.annotation.Nullable;

import com.landavik.booking.PresetBookingData;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The state machine of the booking screen. The screen follows it through observeState.
 */
public final class BookingFlow {

    public enum State {
        INITIAL,
        FROM_MAP,
        FROM_SEARCH,
        TO_MAP,
        TO_SEARCH,
        VIA_MAP,
        VIA_SEARCH,
        EDIT_FROM_MAP,
        EDIT_FROM_SEARCH,
        EDIT_TO_MAP,
        EDIT_TO_SEARCH,
        EDIT_VIA_MAP,
        EDIT_VIA_SEARCH,
        TRIP_CALCULATION,
        CONFIRM_BOOKING,
        PERFORM_BOOKING,
        BOOKED
    }

    /**
     * Created eagerly and shared, so every caller of getInstance sees the same state and preset.
     */
    private static final BookingFlow INSTANCE = new BookingFlow();

    /**
     * Starting at INITIAL gives getState and new subscribers a value before any setState.
     * previousState starts at the same value, so going back from the start stays at INITIAL.
     */
    private final BehaviorSubject<State> states = BehaviorSubject.createDefault(State.INITIAL);
    private State previousState = State.INITIAL;
    @Nullable
    private PresetBookingData presetBookingData;
    private boolean editingActiveBooking;

    private BookingFlow() {
    }

    public static BookingFlow getInstance() {
        return INSTANCE;
    }

    public State getState() {
        return states.getValue();
    }

    /**
     * The current state is read before emitting, so previousState always holds the step that was
     * shown just before this call.
     */
    public void setState(State state) {
        previousState = getState();
        states.onNext(state);
    }

    public State getPreviousState() {
        return previousState;
    }

    /**
     * Goes back to the state before the current one.
     */
    public void setPreviousState() {
        // For example, after FROM_MAP then TO_MAP, this call moves to FROM_MAP and records TO_MAP
        // as previous, so a second call returns to TO_MAP rather than further back.
        setState(previousState);
    }

    /**
     * Emits the current state at once, then every change.
     */
    public Observable<State> observeState() {
        return states;
    }

    @Nullable
    public PresetBookingData getPresetBookingData() {
        return presetBookingData;
    }

    public void setPresetBookingData(@Nullable PresetBookingData presetBookingData) {
        this.presetBookingData = presetBookingData;
    }

    public boolean isEditingActiveBooking() {
        return editingActiveBooking;
    }
}

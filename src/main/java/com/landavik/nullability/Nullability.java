package com.landavik.nullability;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class only holds static helpers, and the private constructor prevents instances.
 */
public final class Nullability {

    private Nullability() {
    }

    /**
     * Method which allows to obtain a value with a null chain call like {@code a.b().c().d()} when
     * {@code a}, {@code a.b()} or any further value is null which results in no NullPointerException.
     *
     * @param callChain the next value in a null chain
     * @param <T>       the value of that value
     * @return the returned value or null if any value before was null
     */
    @Nullable
    public static <T> T safe(@Nonnull CallChain<? extends T> callChain) {
        // Any NullPointerException raised inside the chain is swallowed, including one thrown deep
        // inside a called method. It gives null just like a null link does.
        try {
            return callChain.get();
        } catch (NullPointerException npe) {
            return null;
        }
    }

    /**
     * Method which allows to obtain a value with a null chain call like {@code a.b().c().d()} when
     * {@code a}, {@code a.b()} or any further value is null which results in no NullPointerException.
     *
     * @param callChain    the next value in a null chain
     * @param defaultValue the default value which will be provided
     * @param <T>          the value of that value
     * @return the default value or the returned value of the chain
     */
    @Nonnull
    public static <T> T valueOrDefault(@Nonnull CallChain<? extends T> callChain, @Nonnull T defaultValue) {
        try {
            // Delegating to the reference overload means a chain that returns null also yields
            // defaultValue.
            return valueOrDefault(callChain.get(), defaultValue);
        } catch (NullPointerException npe) {
            return defaultValue;
        }
    }

    /**
     * Method which allows to obtain a value with a null chain call like {@code a.b().c().d()} when
     * {@code a}, {@code a.b()} or any further value is null which results in no NullPointerException.
     *
     * @param callChain       the next value in a null chain
     * @param defaultProvider the provider of the default value, used if the chain fails or
     *                        returns null
     * @param <T>             the value of that value
     * @return the obtained value or the default value if a null has occurred
     */
    public static <T> T valueOrDefault(@Nonnull CallChain<? extends T> callChain, @Nonnull DefaultProvider<? extends T> defaultProvider) {
        try {
            T value = callChain.get();
            // The provider runs only when a default is needed. If the provider throws
            // NullPointerException here, the catch calls it a second time.
            return value != null ? value : defaultProvider.get();
        } catch (NullPointerException npe) {
            return defaultProvider.get();
        }
    }

    /**
     * Method which checks if a {@link CharSequence} such as a String is either null or empty
     *
     * @param reference the string to be checked
     * @param <T>       the type of the CharSequence
     * @return true if the CharSequence is either empty or null or else false
     */
    public static <T extends CharSequence> boolean isEmpty(@Nullable T reference) {
        // Null is replaced by "", so both null and "" give true. A string of whitespace such as "
        // " gives false.
        return valueOrDefault(reference, "").length() == 0;
    }

    public static <T extends CharSequence> boolean isProviderEmpty(@Nonnull CallChain<T> provider) {
        // A NullPointerException in the chain, a null result or a zero-length result all count as
        // empty.
        return valueOrDefault(provider, "").length() == 0;
    }

    @Nonnull
    public static <T> T valueOrDefault(@Nullable T reference, @Nonnull T defaultValue) {
        return reference != null ? reference : defaultValue;
    }

    /**
     * A simple interface to allow to throw {@link NullPointerException} which is caught inside
     * {@link Nullability} and results in a null or default result
     *
     * @param <T> the type of the value which is requested and allowed to be null
     */
    public interface CallChain<T> {
        /**
         * Implementations may throw NullPointerException on purpose. Any other exception passes
         * through the Nullability helpers uncaught.
         */
        @Nullable
        T get() throws NullPointerException;
    }

    /**
     * A simple interface to provide a default value if an inside or the returned value from
     * inside a {@link CallChain} is null
     *
     * @param <T> the type of the object to be returned
     */
    public interface DefaultProvider<T> {
        @Nonnull
        T get();
    }

}

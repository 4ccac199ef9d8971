/*
 * Holds an immutable configuration split into three groups (common flags, payment screen options
 * and analytics identifiers), which the outer class only bundles and prints. Each group changes
 * only through its with* methods: these copy every field into a mutable ProxyState, or call the
 * constructor directly, overwrite one value and build a new instance. Earlier instances and the
 * shared defaults are therefore never altered. Closed choices are modelled as small class
 * hierarchies (Style, CloseButton, Activity, Image, RetryProfile) that callers read through fold
 * methods dispatching on instanceof. The toString methods nest their output by passing separator
 * and indent strings down to each group.
 */
package com.privonor.android.mobile;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Main components' configuration.
 */
public class ConfigWithoutIntegration {
    /**
     * The three groups are fixed at construction, and the outer class offers no copy methods, so a
     * changed group has to be wrapped in a new outer instance.
     */
    protected final @NonNull Common common;
    protected final @NonNull Payments payments;
    protected final @NonNull Analytics analytics;

    /**
     * Package-private, so only code in this package assembles a whole configuration; the three
     * references are stored as given.
     */
    ConfigWithoutIntegration(@NonNull Common common, @NonNull Payments payments, @NonNull Analytics analytics) {
        this.common = common;
        this.payments = payments;
        this.analytics = analytics;
    }

    public @NonNull Common getCommon() {
        return common;
    }

    public @NonNull Payments getPayments() {
        return payments;
    }

    public @NonNull Analytics getAnalytics() {
        return analytics;
    }

    @NonNull
    @Override
    public String toString() {
        // Payments gets the separator "\n  -> " and an indent of two spaces, so its Theme entry
        // becomes "Theme:\n    -> " and the theme's own entries are separated by "\n    -> ", one
        // level deeper than the Payments entries.
        return "Common:\n  -> " + common
            + "\nPayments:\n  -> " + payments.toString("\n  -> ", "  ")
            + "\nAnalytics:\n  -> " + analytics;
    }

    /**
     * Payments-specific parameters.
     */
    public static final class Payments {
        private final @Nullable
        URL redirectUrl;
        private final @Nullable
        Integer redirectTimeoutSecs;
        private final @Nullable
        String redirectButtonText;
        /**
         * The IntDef annotation is kept only in source, so it drives lint checks but not runtime
         * checks; any int can arrive here and simply prints as an empty name.
         */
        private final @Nullable
        @RedirectCondition
        Integer redirectCondition;
        /**
         * Never null in the default instance, which uses the shared Theme.getDefault(); toString
         * calls theme.toString directly.
         */
        private final @NonNull
        Theme theme;
        private final @Nullable
        CloseButton closeButton;
        private final @Nullable
        Activity activity;
        private final @Nullable
        @ActivityOrientationLock
        Integer activityOrientationLock;
        private final @Nullable
        String customUserId;
        /**
         * Primitive, so it has no unset state; the default instance uses false.
         */
        private final boolean buyButtonSolutionEnabled;
        private final @Nullable
        RetryProfile pendingOrderStatusQueryRetryProfileOverride;

        /**
         * Stores every argument as given; the with* methods and ProxyState.toPayments all build
         * instances through this constructor, so its parameter order is what they must follow.
         */
        public Payments(
            @Nullable URL redirectUrl,
            @Nullable Integer redirectTimeoutSecs,
            @Nullable String redirectButtonText,
            @Nullable @RedirectCondition Integer redirectCondition,
            @NonNull Theme theme,
            @Nullable CloseButton closeButton,
            @Nullable Activity activity,
            @Nullable @ActivityOrientationLock Integer activityOrientationLock,
            @Nullable String customUserId,
            boolean buyButtonSolutionEnabled,
            @Nullable RetryProfile pendingOrderStatusQueryRetryProfileOverride
        ) {
            this.redirectUrl = redirectUrl;
            this.redirectTimeoutSecs = redirectTimeoutSecs;
            this.redirectButtonText = redirectButtonText;
            this.redirectCondition = redirectCondition;
            this.theme = theme;
            this.closeButton = closeButton;
            this.activity = activity;
            this.activityOrientationLock = activityOrientationLock;
            this.customUserId = customUserId;
            this.buyButtonSolutionEnabled = buyButtonSolutionEnabled;
            this.pendingOrderStatusQueryRetryProfileOverride = pendingOrderStatusQueryRetryProfileOverride;
        }

        public @Nullable URL getRedirectUrl() {
            return redirectUrl;
        }

        public @Nullable Integer getRedirectTimeoutSecs() {
            return redirectTimeoutSecs;
        }

        public @Nullable String getRedirectButtonText() {
            return redirectButtonText;
        }

        public @RedirectCondition @Nullable Integer getRedirectCondition() {
            return redirectCondition;
        }

        public @NonNull Theme getTheme() {
            return theme;
        }

        public @Nullable CloseButton getCloseButton() {
            return closeButton;
        }

        public @Nullable Activity getActivity() {
            return activity;
        }

        public @ActivityOrientationLock @Nullable Integer getActivityOrientationLock() {
            return activityOrientationLock;
        }

        /**
         * An unset lock never matches: null returns false before the Integer is unboxed for the
         * comparison, so no NullPointerException is thrown.
         */
        public boolean isActivityOrientationLock(@ActivityOrientationLock int orientation) {
            return activityOrientationLock != null && activityOrientationLock == orientation;
        }

        public @Nullable String getCustomUserId() {
            return customUserId;
        }

        public boolean isBuyButtonSolutionEnabled() {
            return buyButtonSolutionEnabled;
        }

        public @Nullable RetryProfile getPendingOrderStatusQueryRetryProfileOverride() {
            return pendingOrderStatusQueryRetryProfileOverride;
        }

        /**
         * Like every with* method below, this leaves the current instance untouched and returns a
         * copy that differs only in this one field.
         */
        public @NonNull Payments withRedirectUrl(@NonNull URL redirectUrl) {
            return copyWith(state -> state.redirectUrl = redirectUrl);
        }

        public @NonNull Payments withRedirectTimeoutSecs(@NonNull Integer redirectTimeoutSecs) {
            return copyWith(state -> state.redirectTimeoutSecs = redirectTimeoutSecs);
        }

        public @NonNull Payments withRedirectButtonText(@NonNull String redirectButtonText) {
            return copyWith(state -> state.redirectButtonText = redirectButtonText);
        }

        public @NonNull Payments withRedirectCondition(@RedirectCondition @NonNull Integer redirectCondition) {
            return copyWith(state -> state.redirectCondition = redirectCondition);
        }

        public @NonNull Payments withTheme(@NonNull Theme theme) {
            return copyWith(state -> state.theme = theme);
        }

        /**
         * Lets the caller derive the new theme from the current one, for example withTheme(t ->
         * t.withSize(Theme.SIZE_LARGE)) keeps the current style and changes only the size.
         */
        public @NonNull Payments withTheme(@NonNull Function<Theme, Theme> replacement) {
            return withTheme(replacement.apply(theme));
        }

        public @NonNull Payments withCloseButton(@NonNull CloseButton closeButton) {
            return copyWith(state -> state.closeButton = closeButton);
        }

        /**
         * Accepts null, which returns the field to its unset state, printed as <auto>.
         */
        public @NonNull Payments withActivity(@Nullable Activity activity) {
            return copyWith(state -> state.activity = activity);
        }

        public @NonNull Payments withActivityOrientationLock(@ActivityOrientationLock @Nullable Integer lock) {
            return copyWith(state -> state.activityOrientationLock = lock);
        }

        public @NonNull Payments withCustomUserId(@Nullable String customUserId) {
            return copyWith(state -> state.customUserId = customUserId);
        }

        public @NonNull Payments withBuyButtonSolutionEnabled(boolean isEnabled) {
            return copyWith(state -> state.buyButtonSolutionEnabled = isEnabled);
        }

        public @NonNull Payments withPendingOrderStatusQueryRetryProfileOverride(@Nullable RetryProfile override) {
            return copyWith(state -> state.pendingOrderStatusQueryRetryProfileOverride = override);
        }

        @NonNull
        public String toString() {
            // Entries separated by ", " and no indent; the Theme entries still start on their own
            // "\n  -> " lines.
            return toString(", ", "");
        }

        /**
         * Builds one labelled entry per field and hands them, with the prefix, to
         * ListUtils.reduceToString; indent is used only to push the Theme sub-entries one level
         * deeper than prefix.
         */
        public String toString(String prefix, String indent) {
            return ListUtils.reduceToString(List.of(
                "RedirectUrl: " + OptionalUtils.fold(Optional.ofNullable(redirectUrl),
                    URL::toString,
                    () -> "<default>"),
                "RedirectTimeout: " + redirectTimeoutSecs + " sec(s)",
                "RedirectButtonText: '" + redirectButtonText + "'",
                "RedirectCondition: " + Optional.ofNullable(redirectCondition)
                    .map(Payments::redirectConditionToString)
                    .orElse("<default>"),
                "Theme:\n" + indent + "  -> " + theme.toString("\n" + indent + "  -> "),
                "CloseButton: " + Optional.ofNullable(closeButton)
                    .map(c -> c.getClass().getSimpleName())
                    .orElse("<auto>"),
                "Activity: " + Optional.ofNullable(activity)
                    .map(a -> a.getClass().getSimpleName())
                    .orElse("<auto>"),
                "ActivityOrientationLock: " + Optional.ofNullable(activityOrientationLock)
                    .flatMap(lock -> {
                        switch (lock) {
                            case ACTIVITY_ORIENTATION_LOCK_PORTRAIT:
                                return Optional.of("Portrait");
                            case ACTIVITY_ORIENTATION_LOCK_LANDSCAPE:
                                return Optional.of("Landscape");
                            default:
                                return Optional.empty();
                        }
                    })
                    .orElse("<none>"),
                "CustomUserId: " + Optional.ofNullable(customUserId)
                    .orElse("<none>"),
                "UseBuyButtonSolution: " + buyButtonSolutionEnabled,
                "PendingOrderStatusQueryRetryProfileOverride: " + (Optional.ofNullable(pendingOrderStatusQueryRetryProfileOverride)
                    .map(RetryProfile::toString)
                    .orElse("<none>"))
            ), prefix);
        }

        /**
         * Returns the one shared default instance; because Payments is immutable, callers can
         * derive copies from it freely.
         */
        public static Payments getDefault() {
            return DefaultHolder.instance;
        }

        /**
         * The holder class is initialised on the first getDefault call, and the JVM runs class
         * initialisation once and thread-safely. Building the default calls Theme.getDefault(), so
         * the default theme is created at the same moment.
         */
        private static final class DefaultHolder {
            static final Payments instance = new Payments();
        }

        /**
         * A mutable mirror of every Payments field used only by copyWith. A new Payments field has
         * to be added here, to this copy constructor and to toPayments, or every with* call would
         * silently reset it.
         */
        private static final class ProxyState {
            public URL redirectUrl;
            public Integer redirectTimeoutSecs;
            public String redirectButtonText;
            public @RedirectCondition
            Integer redirectCondition;
            public Theme theme;
            public CloseButton closeButton;
            public Activity activity;
            public @ActivityOrientationLock
            Integer activityOrientationLock;
            public String customUserId;
            public boolean buyButtonSolutionEnabled;
            public @Nullable
            RetryProfile pendingOrderStatusQueryRetryProfileOverride;

            public ProxyState(Payments config) {
                this.redirectUrl = config.redirectUrl;
                this.redirectTimeoutSecs = config.redirectTimeoutSecs;
                this.redirectButtonText = config.redirectButtonText;
                this.redirectCondition = config.redirectCondition;
                this.theme = config.theme;
                this.closeButton = config.closeButton;
                this.activity = config.activity;
                this.activityOrientationLock = config.activityOrientationLock;
                this.customUserId = config.customUserId;
                this.buyButtonSolutionEnabled = config.buyButtonSolutionEnabled;
                this.pendingOrderStatusQueryRetryProfileOverride = config.pendingOrderStatusQueryRetryProfileOverride;
            }

            /**
             * Arguments follow the Payments constructor order exactly; swapping two of the same
             * type, such as redirectCondition and activityOrientationLock, would still compile.
             */
            public Payments toPayments() {
                return new Payments(
                    redirectUrl,
                    redirectTimeoutSecs,
                    redirectButtonText,
                    redirectCondition,
                    theme,
                    closeButton,
                    activity,
                    activityOrientationLock,
                    customUserId,
                    buyButtonSolutionEnabled,
                    pendingOrderStatusQueryRetryProfileOverride
                );
            }
        }

        /**
         * Copies all fields, lets the lambda overwrite one of them, then builds a fresh Payments.
         * Reference fields such as theme and activity are shared between the old and new instance,
         * which is harmless because those types expose no setters.
         */
        private @NonNull Payments copyWith(@NonNull Consumer<ProxyState> apply) {
            ProxyState state = new ProxyState(this);
            apply.accept(state);
            return state.toPayments();
        }

        /**
         * Default values: everything unset except the shared default theme, and the buy-button
         * flag off.
         */
        Payments() {
            this(
                null,
                null,
                null,
                null,
                Theme.getDefault(),
                null,
                null,
                null,
                null,
                false,
                null
            );
        }

        /**
         * Size and style of the payment screen; both are optional, and null prints as <default>.
         */
        public static final class Theme {
            public static final int SIZE_SMALL = 0;
            public static final int SIZE_MEDIUM = 1;
            public static final int SIZE_LARGE = 2;
            private final @Nullable
            @Size Integer size;
            private final @Nullable
            Style style;

            public Theme(
                @Nullable @Size Integer size,
                @Nullable Style style
            ) {
                this.size = size;
                this.style = style;
            }

            public @Nullable @Size Integer getSize() {
                return size;
            }

            public @Nullable Style getStyle() {
                return style;
            }

            /**
             * The parameter shadows the field, so the new Theme takes the given size and keeps
             * this instance's style.
             */
            public Theme withSize(@Size @Nullable Integer size) {
                return new Theme(size, style);
            }

            /**
             * Here the parameter shadows style, so the current size is kept and only the style is
             * replaced.
             */
            public Theme withStyle(@Nullable Style style) {
                return new Theme(size, style);
            }

            public String toString() {
                return toString(", ");
            }

            /**
             * A style prints as its class's simple name plus its id, for example "Light (id=...)"
             * for the built-in light style or "Custom (id=...)" for one made by forCustom.
             */
            public String toString(String prefix) {
                return ListUtils.reduceToString(List.of(
                    "Size: " + Optional.ofNullable(size)
                        .map(Theme::sizeToString)
                        .orElse("<default>"),
                    "Style: " + Optional.ofNullable(style)
                        .map(s -> s.getClass().getSimpleName() + " (id=" + s.getId() + ")")
                        .orElse("<default>")
                ), prefix);
            }

            public static Theme getDefault() {
                return DefaultHolder.instance;
            }

            private static final class DefaultHolder {
                public static final Theme instance = new Theme();
            }

            /**
             * Package-private; outside code gets the all-null theme only through getDefault.
             */
            Theme() {
                this(null, null);
            }

            /**
             * Maps the three size constants to lowercase names; any other value returns an empty
             * string, so a size of 5 prints as "Size: ".
             */
            static String sizeToString(@Size int size) {
                switch (size) {
                    case SIZE_SMALL:
                        return "small";
                    case SIZE_MEDIUM:
                        return "medium";
                    case SIZE_LARGE:
                        return "large";
                    default:
                        return "";
                }
            }

            /**
             * Source-only IntDef: lint restricts arguments to the three constants, but nothing
             * checks them at runtime.
             */
            @Retention(RetentionPolicy.SOURCE)
            @IntDef({SIZE_SMALL, SIZE_MEDIUM, SIZE_LARGE})
            public @interface Size {
            }

            /**
             * A style is identified only by its id string. The constructor is protected, and
             * Light, Dark and Custom are the subclasses defined here.
             */
            public abstract static class Style {
                private final @NonNull String id;

                public @NonNull String getId() {
                    return id;
                }

                @NonNull
                @Override
                public String toString() {
                    return getId();
                }

                /**
                 * Always returns the same Light instance, created when Light is first initialised.
                 */
                public static Style forLight() {
                    return Style.Light.instance;
                }

                public static Style forDark() {
                    return Style.Dark.instance;
                }

                /**
                 * Creates a new Custom instance on every call, so two calls with the same id
                 * return distinct objects that share the id.
                 */
                public static Style forCustom(@NonNull String id) {
                    return new Style.Custom(id);
                }

                protected Style(@NonNull String id) {
                    this.id = id;
                }

                /**
                 * Uses a fixed id string and a single static instance; its constructor is
                 * package-private, so forLight is the usual way in.
                 */
                public static final class Light extends Style {
                    static final Style.Light instance = new Style.Light();

                    Light() {
                        super("63295a9a2e47fab76f7708e1");
                    }
                }

                /**
                 * Same pattern as Light, with its own fixed id string.
                 */
                public static final class Dark extends Style {
                    static final Style.Dark instance = new Style.Dark();

                    Dark() {
                        super("63295aab2e47fab76f7708e3");
                    }
                }

                /**
                 * Carries whatever id the caller passed to forCustom, with no check on its
                 * content.
                 */
                public static final class Custom extends Style {
                    Custom(@NonNull String id) {
                        super(id);
                    }
                }
            }
        }

        /**
         * The two built-in choices are singletons reached through show and hide; an unset close
         * button is left null in Payments and prints as <auto>.
         */
        public abstract static class CloseButton {
            public static CloseButton show() {
                return Show.instance;
            }

            public static CloseButton hide() {
                return Hide.instance;
            }

            protected CloseButton() {
            }

            /**
             * The only behaviour a close-button choice carries; Show returns true and Hide returns
             * false.
             */
            public abstract boolean isVisible();

            public final static class Show extends CloseButton {
                static final CloseButton.Show instance = new CloseButton.Show();

                Show() {
                }

                @Override
                public boolean isVisible() {
                    return true;
                }
            }

            public final static class Hide extends CloseButton {
                static final CloseButton.Hide instance = new CloseButton.Hide();

                Hide() {
                }

                @Override
                public boolean isVisible() {
                    return false;
                }
            }
        }

        /**
         * Describes how the payment page is presented. System, WebView and CustomTabs are
         * stateless, with lazily created shared instances reached through the for* methods.
         * TrustedWebActivity alone carries data, an optional Image, and is created anew on each
         * call. The is* methods test with instanceof, so they also work for instances not obtained
         * from the holders.
         */
        public static abstract class Activity {
            /**
             * The holder is initialised only when forWebView is first called, which delays
             * creating the shared instance until then.
             */
            public static final class WebView extends Activity {
                private static final class InstanceHolder {
                    public static final Activity.WebView instance = new Activity.WebView();
                }
            }

            public static final class CustomTabs extends Activity {
                private static final class InstanceHolder {
                    public static final Activity.CustomTabs instance = new Activity.CustomTabs();
                }
            }

            /**
             * getImage returns null when created through forTrustedWebActivity, and the given
             * image when created through forTrustedWebActivityWithImage.
             */
            public static final class TrustedWebActivity extends Activity {
                private final @Nullable
                Image image;

                public @Nullable Image getImage() {
                    return image;
                }

                TrustedWebActivity(@Nullable Image image) {
                    this.image = image;
                }

                /**
                 * Three variants: a drawable resource id, a file path, or the shared Default
                 * instance. Callers branch on them with fold.
                 */
                public static abstract class Image {
                    public static final class DrawableId extends Image {
                        private final int id;

                        public int getId() {
                            return id;
                        }

                        DrawableId(int id) {
                            this.id = id;
                        }
                    }

                    public static final class Filepath extends Image {
                        private final @NonNull String path;

                        public @NonNull String getPath() {
                            return path;
                        }

                        Filepath(@NonNull String path) {
                            this.path = path;
                        }
                    }

                    public static final class Default extends Image {
                        private Default() {
                        }

                        static final class InstanceHolder {
                            static final Image.Default INSTANCE = new Image.Default();
                        }
                    }

                    public static Image.DrawableId forDrawableId(int id) {
                        return new Image.DrawableId(id);
                    }

                    public static Image.Filepath forFilepath(@NonNull String path) {
                        return new Image.Filepath(path);
                    }

                    public static Image.Default forDefault() {
                        return Image.Default.InstanceHolder.INSTANCE;
                    }

                    /**
                     * Checks the subclasses in the order DrawableId, Filepath, Default and calls
                     * the matching function with the cast instance.
                     */
                    public <T> T fold(
                        @NonNull Function<DrawableId, T> mapDrawableId,
                        @NonNull Function<Filepath, T> mapFilepath,
                        @NonNull Supplier<T> mapDefault
                    ) {
                        if (this instanceof DrawableId) {
                            return mapDrawableId.apply((DrawableId) this);
                        }

                        if (this instanceof Filepath) {
                            return mapFilepath.apply((Filepath) this);
                        }

                        if (this instanceof Default) {
                            return mapDefault.get();
                        }

                        // Only reachable for an Image subclass other than the three above; the
                        // error is logged and the caller receives null rather than an exception.
                        Logger.error(Error.of("Unsupported activity type '%s'", getClass().getSimpleName()));
                        return null;
                    }
                }
            }

            /**
             * Inside Activity the simple name System refers to this class and hides
             * java.lang.System, so code added here that needs the standard class must write it
             * fully qualified.
             */
            public static final class System extends Activity {
                private static final class InstanceHolder {
                    public static final Activity.System instance = new Activity.System();
                }
            }

            /**
             * Dispatches in a fixed order: System, then WebView, then CustomTabs. Anything else is
             * treated as a TrustedWebActivity.
             */
            public <T> T fold(
                @NonNull Supplier<T> mapSystem,
                @NonNull Supplier<T> mapWebView,
                @NonNull Supplier<T> mapCustomTabs,
                @NonNull Function<TrustedWebActivity, T> mapTrustedWebActivity
            ) {
                if (isSystem()) {
                    return mapSystem.get();
                }

                if (isWebView()) {
                    return mapWebView.get();
                }

                if (isCustomTabs()) {
                    return mapCustomTabs.get();
                }

                // Reached only after the three checks above fail; an instance of any other
                // Activity subclass would fail this cast with a ClassCastException.
                return mapTrustedWebActivity.apply((TrustedWebActivity) this);
            }

            /**
             * Returns the action's result for a TrustedWebActivity and null for every other kind,
             * so callers must handle null, for example
             * activity.mapIfTrustedWebActivity(TrustedWebActivity::getImage).
             */
            public <T> T mapIfTrustedWebActivity(Function<TrustedWebActivity, T> action) {
                return fold(
                    () -> null,
                    () -> null,
                    () -> null,
                    action
                );
            }

            public boolean isSystem() {
                return this instanceof System;
            }

            public boolean isWebView() {
                return this instanceof WebView;
            }

            public boolean isCustomTabs() {
                return this instanceof CustomTabs;
            }

            public boolean isTrustedWebActivity() {
                return this instanceof TrustedWebActivity;
            }

            public static Activity.System forSystem() {
                return Activity.System.InstanceHolder.instance;
            }

            public static Activity.WebView forWebView() {
                return Activity.WebView.InstanceHolder.instance;
            }

            public static Activity.CustomTabs forCustomTabs() {
                return Activity.CustomTabs.InstanceHolder.instance;
            }

            /**
             * Returns a new instance with no image, so getImage() on it returns null.
             */
            public static Activity.TrustedWebActivity forTrustedWebActivity() {
                return new Activity.TrustedWebActivity(null);
            }

            public static Activity.TrustedWebActivity forTrustedWebActivityWithImage(Activity.TrustedWebActivity.Image image) {
                return new Activity.TrustedWebActivity(image);
            }
        }

        /**
         * Source-only IntDef listing the four constants declared below; the field it annotates may
         * still be null for "not set".
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({REDIRECT_CONDITION_DISABLED, REDIRECT_CONDITION_SUCCESS, REDIRECT_CONDITION_SUCCESS_OR_CANCELED, REDIRECT_CONDITION_ANY})
        public @interface RedirectCondition {
        }

        public static final int REDIRECT_CONDITION_DISABLED = 0;
        public static final int REDIRECT_CONDITION_SUCCESS = 1;
        public static final int REDIRECT_CONDITION_SUCCESS_OR_CANCELED = 2;
        public static final int REDIRECT_CONDITION_ANY = 3;

        /**
         * Gives the printable name of each redirect condition, for example
         * REDIRECT_CONDITION_SUCCESS_OR_CANCELED (2) becomes "successful_or_canceled"; an unknown
         * value such as 7 yields an empty string.
         */
        static String redirectConditionToString(@RedirectCondition int redirectCondition) {
            switch (redirectCondition) {
                case REDIRECT_CONDITION_DISABLED:
                    return "none";
                case REDIRECT_CONDITION_SUCCESS:
                    return "successful";
                case REDIRECT_CONDITION_SUCCESS_OR_CANCELED:
                    return "successful_or_canceled";
                case REDIRECT_CONDITION_ANY:
                    return "any";
                default:
                    return "";
            }
        }

        /**
         * Lists only the two lock constants; an unset lock is represented by null, not by a third
         * value.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({ACTIVITY_ORIENTATION_LOCK_PORTRAIT, ACTIVITY_ORIENTATION_LOCK_LANDSCAPE})
        public @interface ActivityOrientationLock {
        }

        public static final int ACTIVITY_ORIENTATION_LOCK_PORTRAIT = 0;
        public static final int ACTIVITY_ORIENTATION_LOCK_LANDSCAPE = 1;

        /**
         * Optional override of the retry timing for order-status queries. The two variants are
         * read through fold, which is package-private, so only code in this package can branch on
         * the variant this way.
         */
        public static abstract class RetryProfile {
            <T> T fold(
                Function<Uniform, T> mapUniform,
                Function<ExponentialBackout, T> mapExponentialBackout
            ) throws IllegalStateException {
                if (this instanceof Uniform) {
                    return mapUniform.apply((Uniform) this);
                }

                if (this instanceof ExponentialBackout) {
                    return mapExponentialBackout.apply((ExponentialBackout) this);
                }

                // Thrown for any RetryProfile subclass other than Uniform and ExponentialBackout,
                // so adding a variant also means extending this method.
                throw new IllegalStateException("Unexpected retry profile");
            }

            /**
             * Holds the attempt count and base interval, plus an optional cap on the interval and
             * an optional random extra delay. All are PositiveInteger, and the getters unwrap them
             * to plain ints.
             */
            public static final class ExponentialBackout extends RetryProfile {
                private final PositiveInteger maxNumAttempts;
                private final PositiveInteger baseIntervalMillis;
                private final @Nullable
                PositiveInteger maxIntervalMillis;
                private final @Nullable PositiveInteger maxRandomExtraDelayMillis;

                public ExponentialBackout(
                    PositiveInteger maxNumAttempts,
                    PositiveInteger baseIntervalMillis,
                    @Nullable PositiveInteger maxIntervalMillis,
                    @Nullable PositiveInteger maxRandomExtraDelayMillis
                ) {
                    this.maxNumAttempts = maxNumAttempts;
                    this.baseIntervalMillis = baseIntervalMillis;
                    this.maxIntervalMillis = maxIntervalMillis;
                    this.maxRandomExtraDelayMillis = maxRandomExtraDelayMillis;
                }

                public ExponentialBackout(
                    PositiveInteger maxNumAttempts,
                    PositiveInteger baseIntervalMillis,
                    @Nullable PositiveInteger maxIntervalMillis
                ) {
                    // Leaves the random extra delay unset; the two-argument constructor below also
                    // leaves the interval cap unset.
                    this(maxNumAttempts, baseIntervalMillis, maxIntervalMillis, null);
                }

                public ExponentialBackout(PositiveInteger maxNumAttempts, PositiveInteger baseIntervalMillis) {
                    this(maxNumAttempts, baseIntervalMillis, null, null);
                }

                public int getMaxNumAttempts() {
                    return maxNumAttempts.getValue();
                }

                public int getBaseIntervalMillis() {
                    return baseIntervalMillis.getValue();
                }

                /**
                 * Returns null when no cap was given, rather than a sentinel number.
                 */
                public @Nullable Integer getMaxIntervalMillis() {
                    return maxIntervalMillis != null ? maxIntervalMillis.getValue() : null;
                }

                public @Nullable Integer getMaxRandomExtraDelayMillis() {
                    return maxRandomExtraDelayMillis != null ? maxRandomExtraDelayMillis.getValue() : null;
                }

                @NonNull
                @Override
                public String toString() {
                    return String.format(
                        Locale.getDefault(),
                        "%s(maxNumAttempts=%d baseIntervalMillis=%d maxIntervalMillis=%s maxRandomExtraDelayMillis=%s)",
                        getClass().getSimpleName(),
                        maxNumAttempts.getValue(),
                        baseIntervalMillis.getValue(),
                        maxIntervalMillis != null ? maxIntervalMillis.getValue() : "<none>",
                        maxRandomExtraDelayMillis != null ? maxRandomExtraDelayMillis.getValue() : "<none>"
                    );
                }
            }

            /**
             * Fixed interval between attempts, for example Uniform(5 attempts, 1000 ms) prints as
             * "Uniform(maxNumAttempts=5 intervalMillis=1000)" in a locale that uses ASCII digits.
             */
            public static final class Uniform extends RetryProfile {
                private final PositiveInteger maxNumAttempts;
                private final PositiveInteger intervalMillis;

                public Uniform(PositiveInteger maxNumAttempts, PositiveInteger intervalMillis) {
                    this.maxNumAttempts = maxNumAttempts;
                    this.intervalMillis = intervalMillis;
                }

                public int getMaxNumAttempts() {
                    return maxNumAttempts.getValue();
                }

                public int getIntervalMillis() {
                    return intervalMillis.getValue();
                }

                @NonNull
                @Override
                public String toString() {
                    return String.format(
                        Locale.getDefault(),
                        "%s(maxNumAttempts=%d intervalMillis=%d)",
                        getClass().getSimpleName(),
                        maxNumAttempts.getValue(),
                        intervalMillis.getValue()
                    );
                }
            }
        }
    }

    /**
     * Non-component-specific parameters.
     */
    public static final class Common {
        /**
         * Some flags are public final fields, read directly, and others are private with getters;
         * either way they cannot change after construction.
         */
        private final boolean sandboxEnabled;
        public final @NonNull
        LogLevel logLevel;
        public final boolean skipNonExistentProductsOnQuery;
        public final boolean fetchPersonalizedProductsOnly;
        public final boolean deferredAuthenticationEnabled;
        public final boolean debugEnabled;
        private final @Nullable
        LocaleInfo localeOverride;
        private final boolean fallbackToDeviceLocale;
        private final boolean useGeoLocaleOnProductQuery;

        /**
         * Stores the arguments as given; ProxyState.toCommon passes them back in this same order.
         */
        public Common(
            boolean sandboxEnabled,
            @NonNull LogLevel logLevel,
            boolean skipNonExistentProductsOnQuery,
            boolean fetchPersonalizedProductsOnly,
            boolean deferredAuthenticationEnabled,
            boolean debugEnabled,
            @Nullable LocaleInfo localeOverride,
            boolean fallbackToDeviceLocale,
            boolean useGeoLocaleOnProductQuery
        ) {
            this.sandboxEnabled = sandboxEnabled;
            this.logLevel = logLevel;
            this.skipNonExistentProductsOnQuery = skipNonExistentProductsOnQuery;
            this.fetchPersonalizedProductsOnly = fetchPersonalizedProductsOnly;
            this.deferredAuthenticationEnabled = deferredAuthenticationEnabled;
            this.debugEnabled = debugEnabled;
            this.localeOverride = localeOverride;
            this.fallbackToDeviceLocale = fallbackToDeviceLocale;
            this.useGeoLocaleOnProductQuery = useGeoLocaleOnProductQuery;
        }

        public boolean isSandboxEnabled() {
            return sandboxEnabled;
        }

        public boolean isFetchPersonalizedProductsOnly() {
            return fetchPersonalizedProductsOnly;
        }

        /**
         * Wraps the nullable override so callers must deal with the absent case explicitly.
         */
        public Optional<LocaleInfo> getLocaleOverride() {
            return Optional.ofNullable(localeOverride);
        }

        public boolean isFallbackToDeviceLocale() {
            return fallbackToDeviceLocale;
        }

        public boolean isUseGeoLocaleOnProductQuery() {
            return useGeoLocaleOnProductQuery;
        }

        public @NonNull Common withSandboxEnabled(boolean isEnabled) {
            // Like every with* method of Common, returns a copy with just this value changed; the
            // receiver is not modified.
            return copyWith(state -> state.sandboxEnabled = isEnabled);
        }

        public @NonNull Common withLogLevel(@NonNull LogLevel logLevel) {
            return copyWith(state -> state.logLevel = logLevel);
        }

        public @NonNull Common withSkipNonExistentProductsOnQuery(boolean enabled) {
            return copyWith(state -> state.skipNonExistentProductsOnQuery = enabled);
        }

        public @NonNull Common withFetchPersonalizedProductsOnly(boolean enabled) {
            return copyWith(state -> state.fetchPersonalizedProductsOnly = enabled);
        }

        public @NonNull Common withDeferredAuthenticationEnabled(boolean enabled) {
            return copyWith(state -> state.deferredAuthenticationEnabled = enabled);
        }

        public @NonNull Common withDebugEnabled(boolean isEnabled) {
            return copyWith(state -> state.debugEnabled = isEnabled);
        }

        public @NonNull Common withLocaleOverride(@Nullable LocaleInfo localeOverride) {
            return copyWith(state -> state.localeOverride = localeOverride);
        }

        public @NonNull Common withFallbackToDeviceLocale(boolean enabled) {
            return copyWith(state -> state.fallbackToDeviceLocale = enabled);
        }

        public @NonNull Common withUseGeoLocaleOnProductQuery(boolean enabled) {
            return copyWith(state -> state.useGeoLocaleOnProductQuery = enabled);
        }

        @NonNull
        @Override
        public String toString() {
            return toString("\n  -> ");
        }

        /**
         * Builds one labelled entry per field and passes them, with the prefix, to
         * ListUtils.reduceToString; an absent locale override prints as "n/a".
         */
        public String toString(@NonNull String prefix) {
            return ListUtils.reduceToString(
                List.of(
                    "Sandbox: " + sandboxEnabled,
                    "LogLevel: " + logLevel,
                    "SkipNonExistentProductsOnQuery: " + skipNonExistentProductsOnQuery,
                    "FetchPersonalizedProductsOnly:" + fetchPersonalizedProductsOnly,
                    "DeferredAuthentication: " + deferredAuthenticationEnabled,
                    "Debug: " + debugEnabled,
                    "LocaleOverride: " + Optional.ofNullable(localeOverride)
                        .map(LocaleInfo::toString)
                        .orElse("n/a"),
                    "FallbackToDeviceLocale: " + fallbackToDeviceLocale,
                    "UseGeoLocaleOnProductQuery: " + useGeoLocaleOnProductQuery
                ),
                prefix
            );
        }

        public static Common getDefault() {
            return DefaultHolder.INSTANCE;
        }

        private static final class DefaultHolder {
            public static final Common INSTANCE = new Common();
        }

        /**
         * Mutable mirror of Common used only by copyWith. A new Common field must be added here,
         * in this copy constructor and in toCommon, or with* calls would drop it.
         */
        private static class ProxyState {
            public boolean sandboxEnabled;
            public @NonNull
            LogLevel logLevel;
            public boolean skipNonExistentProductsOnQuery;
            public boolean fetchPersonalizedProductsOnly;
            public boolean deferredAuthenticationEnabled;
            public boolean debugEnabled;
            public @Nullable
            LocaleInfo localeOverride;
            public boolean fallbackToDeviceLocale;
            public boolean useGeoLocaleOnProductQuery;

            public ProxyState(@NonNull Common common) {
                this.sandboxEnabled = common.sandboxEnabled;
                this.logLevel = common.logLevel;
                this.skipNonExistentProductsOnQuery = common.skipNonExistentProductsOnQuery;
                this.fetchPersonalizedProductsOnly = common.fetchPersonalizedProductsOnly;
                this.deferredAuthenticationEnabled = common.deferredAuthenticationEnabled;
                this.debugEnabled = common.debugEnabled;
                this.localeOverride = common.localeOverride;
                this.fallbackToDeviceLocale = common.fallbackToDeviceLocale;
                this.useGeoLocaleOnProductQuery = common.useGeoLocaleOnProductQuery;
            }

            public @NonNull Common toCommon() {
                return new Common(
                    sandboxEnabled,
                    logLevel,
                    skipNonExistentProductsOnQuery,
                    fetchPersonalizedProductsOnly,
                    deferredAuthenticationEnabled,
                    debugEnabled,
                    localeOverride,
                    fallbackToDeviceLocale,
                    useGeoLocaleOnProductQuery
                );
            }
        }

        /**
         * Copies all fields, applies the single change, and builds a fresh Common; the
         * localeOverride reference is shared with the original.
         */
        private @NonNull Common copyWith(@NonNull Consumer<ProxyState> apply) {
            ProxyState proxy = new ProxyState(this);
            apply.accept(proxy);
            return proxy.toCommon();
        }

        /**
         * Default values: sandbox off, ERROR logging, the three product and authentication flags
         * on, debug off, no locale override, and both locale options off.
         */
        Common() {
            this(
                false,
                LogLevel.ERROR,
                true,
                true,
                true,
                false,
                null,
                false,
                false
            );
        }
    }

    /**
     * Analytics-specific parameters.
     */
    public static final class Analytics {
        /**
         * Both values default to null, and toString then prints them as the text "null".
         */
        private final String gameEngine;
        private final String gameEngineVersion;

        public String getGameEngine() {
            return gameEngine;
        }

        public String getGameEngineVersion() {
            return gameEngineVersion;
        }

        /**
         * The parameter shadows the field, so the new instance takes the given engine and keeps
         * the current version.
         */
        public @NonNull Analytics withGameEngine(@NonNull String gameEngine) {
            return new Analytics(gameEngine, gameEngineVersion);
        }

        /**
         * Here the version parameter shadows the field, so the current engine is kept.
         */
        public @NonNull Analytics withGameEngineVersion(@NonNull String gameEngineVersion) {
            return new Analytics(gameEngine, gameEngineVersion);
        }

        @NonNull
        @Override
        public String toString() {
            return toString("\n  -> ");
        }

        /**
         * Both entries are passed, with the prefix, to ListUtils.reduceToString; a null value is
         * concatenated as "null".
         */
        public String toString(@NonNull String prefix) {
            return ListUtils.reduceToString(
                List.of(
                    "GameEngine: " + gameEngine,
                    "GameEngineVersion: " + gameEngineVersion
                ),
                prefix
            );
        }

        public static Analytics getDefault() {
            return DefaultHolder.instance;
        }

        private static final class DefaultHolder {
            /**
             * Created on the first getDefault call; the default leaves both engine values unset.
             */
            public static final Analytics instance = new Analytics(null, null);
        }

        /**
         * Package-private; outside code starts from getDefault and derives values through the with
         * methods.
         */
        Analytics(String gameEngine, String gameEngineVersion) {
            this.gameEngine = gameEngine;
            this.gameEngineVersion = gameEngineVersion;
        }
    }
}

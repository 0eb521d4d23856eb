/*
 * Models an error report as AutoValue value types. The top-level Report holds an id, name,
 * message, stack trace, log bundle and a Details record. Details nests the OS, user, app
 * environment, system info and per-error records, down to stack frames, modules and binary images.
 * AutoValue supplies each annotated class's implementation, including equals, hashCode and
 * toString. withSession is the one method with logic: it returns a copy whose Details carry a new
 * timestamp, a new fatal flag and, when one is given, a new user.
 */
package app.report;

import com.google.auto.value.AutoValue;

import java.nio.charset.Charset;

@AutoValue
public abstract class Report {

    public abstract String getId();

    public abstract String getName();

    public abstract String getMessage();

    public abstract String getStackTrace();

    /**
     * The log files attached to this report, grouped as a LogBundle.
     */
    public abstract LogBundle getThreads();

    public abstract int getLevel();

    public abstract String getTag();

    /**
     * Returns a builder prefilled with this report's values; withSession needs it to be
     * AutoValue_Report.Builder for its cast.
     */
    public abstract ReportBuilder toBuilder();

    public abstract Details getDetails();


    /**
     * Declares only build(); withSession sets details by assigning the AutoValue builder's field
     * directly.
     */
    @AutoValue.Builder
    public abstract static class ReportBuilder {
        public abstract Report build();
    }

    /**
     * Returns a new report and leaves this one unchanged. When details exist, their builder is
     * cast to AutoValue_Report_Details.Builder and its fields are written directly: duration goes
     * into timestamp and isFatal into fatal. For example, withSession(1500L, true, null) gives a
     * copy whose details have timestamp 1500, fatal true and the same user. When details are null,
     * the copy holds the same values as the original.
     */
    public Report withSession(long duration, boolean isFatal, String uid) {
        ReportBuilder builder = toBuilder();
        Details details = getDetails();
        if (details != null) {
            Details.DetailsBuilder detailsBuilder = details.toDetailsBuilder();
            // the values are written straight into the generated builder's fields
            AutoValue_Report_Details.Builder generatedBuilder = (AutoValue_Report_Details.Builder) detailsBuilder;
            generatedBuilder.timestamp = duration;
            generatedBuilder.fatal = isFatal;
            if (uid != null) {
                // A null uid keeps the user already stored in the details.
                generatedBuilder.user = new User(uid);
            }
            ((AutoValue_Report.Builder) builder).details = detailsBuilder.build();
        }
        return builder.build();
    }

    /**
     * Per-report context read by withSession through toDetailsBuilder. Its timestamp property is a
     * boxed Long, which withSession fills from a primitive long.
     */
    @AutoValue
    public static abstract class Details {

        public abstract OperatingSystemInfo getOperatingSystem();

        public abstract UserInfo getUser();

        public abstract boolean isFatal();

        public abstract long getDuration();

        public abstract Environment2 getAppInfo();

        public abstract Long getTimestamp();

        /**
         * The report's ErrorReport entries, as a ReadOnlyList.
         */
        public abstract ReadOnlyList<ErrorReport> getAppId();

        public abstract int getPriority();

        public abstract String getOrigin();

        public abstract String getSessionId();

        public abstract SystemInfo getSystemInfo();


        /**
         * Returns a builder holding these details; withSession edits it and rebuilds.
         */
        public abstract DetailsBuilder toDetailsBuilder();


        @AutoValue.Builder
        public abstract static class DetailsBuilder {
            public abstract Details build();
        }

        /**
         * One error entry with a Memory, a Threads record, an ExceptionName, a timestamp and a
         * message; getBuilder returns its builder.
         */
        @AutoValue
        public static abstract class ErrorReport {
            public abstract Memory getSystem();

            public abstract Threads getMemory();

            public abstract ExceptionName getThread();

            public abstract long getTimestamp();

            public abstract String getMessage();

            public abstract ErrorReportBuilder getBuilder();

            @AutoValue.Builder
            public abstract static class ErrorReportBuilder {
                public abstract ErrorReport build();
            }


            /**
             * Thread data for an error: the current Stack, two PackageInfo lists, a boxed crashed
             * flag and a count.
             */
            @AutoValue
            public static abstract class Threads {

                public abstract Stack getCurrent();

                public abstract ReadOnlyList<PackageInfo> getList();

                public abstract Boolean getCrashed();

                public abstract int getCount();

                public abstract ReadOnlyList<PackageInfo> getOthers();

                public abstract ThreadsBuilder getState();


                @AutoValue.Builder
                public abstract static class ThreadsBuilder {

                }

                /**
                 * Stack detail made of binary Images, a Module, a Frame list, the DeviceStats
                 * returned by getThread, and a Cause.
                 */
                @AutoValue
                public static abstract class Stack {

                    public abstract ReadOnlyList<Images> getBinaries();

                    public abstract Module getModule();

                    public abstract ReadOnlyList<Frame> getFrames();

                    public abstract DeviceStats getThread();

                    public abstract Cause getCauseCount();


                    /**
                     * One stack frame, given as an address, symbol, offset and file.
                     */
                    @AutoValue
                    public static abstract class Frame {
                        public abstract long getAddress();

                        public abstract String getSymbol();

                        public abstract long getOffset();

                        public abstract String getFile();

                    }

                    /**
                     * A loaded module, given as a base address, name and path.
                     */
                    @AutoValue
                    public static abstract class Module {
                        public abstract long getBase();

                        public abstract String getName();

                        public abstract String getPath();
                    }

                    /**
                     * Cause record whose getParent returns another Cause, so causes form a chain.
                     */
                    @AutoValue
                    public static abstract class Cause {

                        public abstract ReadOnlyList<Images.Image> getFrames();

                        public abstract Cause getParent();

                        public abstract String getType();

                        public abstract String getReason();

                        public abstract int getDepth();

                    }

                    /**
                     * Binary image list with a CPU type and a UUID string.
                     */
                    @AutoValue
                    public static abstract class Images {

                        public abstract ReadOnlyList<Image> getImages();

                        public abstract int getCpuType();

                        public abstract String getUuid();


                        /**
                         * One binary image, given as a size, address, name, path and CPU subtype.
                         */
                        @AutoValue
                        public static abstract class Image {

                            public abstract long getImageSize();

                            public abstract long getImageAddress();

                            public abstract String getName();

                            public abstract String getPath();

                            public abstract int getCpuSubtype();


                            @AutoValue.Builder
                            public abstract static class ImageBuilder {

                            }
                        }
                    }
                }
            }

            @AutoValue
            public static abstract class ExceptionName {
                public abstract String getValue();
            }

            /**
             * Memory counters; getTotal is a boxed Double, unlike the primitive values beside it.
             */
            @AutoValue
            public static abstract class Memory {

                public abstract int getFree();

                public abstract long getSize();

                public abstract Double getTotal();

                public abstract long getUsed();

                public abstract boolean isLowMemory();

                public abstract int getAvailable();


                @AutoValue.Builder
                public abstract static class MemoryBuilder {
                }
            }
        }
        /**
         * Implemented by User, which withSession creates from a session uid.
         */
        @AutoValue
        public static abstract class UserInfo {
            public abstract String getIdentifier();
        }

        /**
         * Implemented by OperatingSystem, whose equals accepts any instance of this type.
         */
        @AutoValue
        public static abstract class OperatingSystemInfo {

            public abstract int getPlatform();

            public abstract boolean isJailbroken();

            public abstract String getVersion();

            public abstract String getBuildVersion();
        }

        /**
         * App environment strings plus an Installer record that holds the store.
         */
        @AutoValue
        public static abstract class Environment2 {

            public abstract String getBuildType();

            public abstract String getNetwork();

            public abstract String getCountry();

            public abstract String getCarrier();

            public abstract String getTimezone();

            public abstract String getLocale();

            public abstract Installer getInstaller();

            @AutoValue
            public static abstract class Installer {
                public abstract String getStore();
            }
        }

        /**
         * Device system facts such as kernel, root flag, CPU count, architecture and disk size.
         */
        @AutoValue
        public static abstract class SystemInfo {
            public abstract String getKernel();

            public abstract boolean isRooted();

            public abstract int getOrientation();

            public abstract int getCpuCount();

            public abstract String getArch();

            public abstract long getDiskSize();

            public abstract int getRamCount();

            public abstract long getBootCount();

            public abstract String getBrand();


            @AutoValue.Builder
            public abstract static class SystemInfoBuilder {
            }
        }
    }

    /**
     * Pair of a package name and a version name; Threads holds two lists of these.
     */
    @AutoValue
    public static abstract class PackageInfo {

        public abstract String getPackageName();
        public abstract String getVersionName();

    }

    /**
     * Per-thread device figures returned by Stack.getThread.
     */
    @AutoValue
    public static abstract class DeviceStats {

        public abstract int getMemoryUsed();

        public abstract int getMemoryTotal();

        public abstract String getModel();

        public abstract long getFreeStorage();

        public abstract int getBatteryLevel();

        public abstract long getUptime();

        public abstract long getBootTime();

        public abstract String getLocale();

        @AutoValue.Builder
        public abstract static class DeviceStatsBuilder {
        }
    }

    /**
     * Named group of LogFile entries attached to a report.
     */
    @AutoValue
    public static abstract class LogBundle {

        public abstract ReadOnlyList<LogFile> getFiles();

        public abstract String getBundleName();

        @AutoValue
        public static abstract class LogFile {

            /**
             * Raw file bytes; AutoValue compares array properties by content in equals.
             */
            public abstract byte[] getContent();

            public abstract String getFileName();
        }
    }

    /**
     * UTF-8 must be supported on every Java platform, so this lookup does not throw.
     */
    public static final Charset UTF8 = Charset.forName("UTF-8");
}

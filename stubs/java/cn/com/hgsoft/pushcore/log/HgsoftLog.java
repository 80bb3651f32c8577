// Stand-in for the hgsoft push SDK (not public): small stand-in holding the log print flag.
package cn.com.hgsoft.pushcore.log;

public final class HgsoftLog {
    private static volatile boolean printLog;

    private HgsoftLog() {
    }

    public static boolean isPrintLog() {
        return printLog;
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }
}

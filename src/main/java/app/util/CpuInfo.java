/*
 * Reports how many processors the Java runtime can use.
 */
package app.util;

abstract class CpuInfo {
    static int countProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }
}

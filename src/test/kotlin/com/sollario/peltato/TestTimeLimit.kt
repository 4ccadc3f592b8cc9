package com.sollario.peltato

import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.PrintStream
import java.util.Timer
import kotlin.concurrent.schedule

/**
 * Surefire's listener (app/pom.xml): a test still running after five minutes prints its name and every thread's
 * stack and ends the forked run, so a hang fails the build with the test's name. Surefire's own fork time limit only
 * dumps the threads: the fork does not act on its kill.
 */
class TestTimeLimit : RunListener() {
    private val timer = Timer("test time limit", true)
    private var running: java.util.TimerTask? = null

    override fun testStarted(description: Description) {
        running = timer.schedule(5 * 60_000L) {
            // straight to the fork's stderr, which surefire shows: what goes through System.err is lost at the halt
            val err = PrintStream(FileOutputStream(FileDescriptor.err), true)
            err.println("TIMED OUT after five minutes: ${description.displayName}")
            Thread.getAllStackTraces().forEach { (t, stack) -> err.println("\"${t.name}\"\n" + stack.joinToString("\n") { "    at $it" }) }
            Runtime.getRuntime().halt(1)
        }
    }

    override fun testFinished(description: Description) {
        running?.cancel()
    }
}

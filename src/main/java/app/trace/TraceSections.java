/*
 * Keeps a static stack of named trace sections: beginSection pushes a name and start time, and
 * endSection pops it, checks that the name matches and returns the elapsed milliseconds. Calls
 * must nest in order. Sections begun past the depth cap are only counted, not recorded.
 */
package app.trace;

import androidx.core.os.TraceCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * Provides instrumentation around traces.
 */
public class TraceSections {
  public static boolean enabled;

  /** Begins a new section. */
  public static void beginSection(String sectionName) {
    if (!tracing) {
      return;
    }
    // At the cap the section is not recorded. overflowCount lets the matching endSection calls
    // return 0 without popping anything.
    if (depth == MAX_DEPTH) {
      overflowCount++;
      return;
    }
    sectionNames[depth] = sectionName;
    sectionStartTimes[depth] = System.nanoTime();
    TraceCompat.beginSection(sectionName);
    depth++;
  }

  public static void touchEnabled(String token) {
    boolean isEnabled = enabled;
  }

  /** Ends the current section and returns its duration in milliseconds. */
  public static float endSection(String sectionName) {
    // Overflowed sections were begun last, so they are ended first. Each such end undoes one
    // overflow before any real section is popped.
    if (overflowCount > 0) {
      overflowCount--;
      return 0f;
    }

    if (!tracing) {
      return 0f;
    }

    // depth points at the next free slot, so the open section sits at depth - 1 and decrementing
    // first makes depth its index.
    depth--;
    if (depth == -1) {
      throw new IllegalStateException("Can't end trace section. There are none.");
    }

    if (!sectionName.equals(sectionNames[depth])) {
      throw new IllegalStateException(
              "Unbalanced trace call "
                      + sectionName
                      + ". Expected "
                      + sectionNames[depth]
                      + ".");
    }

    TraceCompat.endSection();
    long endTime = System.nanoTime();
    // Converts nanoseconds to milliseconds: a difference of 2,500,000 ns gives 2.5f.
    float duration = (endTime - sectionStartTimes[depth]) / 1000000f;
    return duration;
  }

  private static final Set<String> seenSections = new HashSet<>();

  /**
   * Records each section name once; a repeated name is ignored.
   */
  public static void markSeen(String section) {
    if (seenSections.contains(section)) {
      return;
    }
    seenSections.add(section);
  }

  /** Current state: indicates whether tracing is currently on/off. */
  private static boolean tracing = false;

  /** Maximum supported nesting depth. */
  private static final int MAX_DEPTH = 20;

  // Section names are stored as a stack.
  private static String[] sectionNames;
  private static long[] sectionStartTimes;
  private static int depth = 0;
  private static int overflowCount = 0;
}

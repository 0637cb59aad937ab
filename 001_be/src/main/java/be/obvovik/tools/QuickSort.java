/*
 * Sorts arrays ascending in place with a recursive quicksort that partitions around the middle
 * element, applying every swap to a parallel int array of ids too. Callers fill ids with 0..n-1
 * first; afterwards ids[k] is the original index of the k-th smallest value, which is how
 * findEntryInZip maps sorted names back to its vectors. The Object[] and boolean[] entry points
 * sort converted copies, so for them only ids shows the order. Each typed overload sorts the full
 * range 0..length-1, and an empty array is left as is.
 */
package be.obvovik.tools;

/**
 * This class provides a quicksort for arrays of primitives or wrapped primitives.
 */
public class QuickSort {

  /** The version of this class. */
  public static final String VERSION = "1.0.001 (19/02/2000)";

  /**
   * Unboxes into a new array; an element of another wrapper type raises ClassCastException, a null
   * one NullPointerException.
   */
  private static int[] getPrimitivesInt(Object[] wrappers) throws Exception {
    int size = wrappers.length;
    int[] returnvalue = new int[size];
    for(int i = 0; i < size; i++) {
      returnvalue[i] = ((Integer)wrappers[i]).intValue();
    }
    return returnvalue;
  }

  private static long[] getPrimitivesLong(Object[] wrappers) throws Exception {
    int size = wrappers.length;
    long[] returnvalue = new long[size];
    for(int i = 0; i < size; i++) {
      returnvalue[i] = ((Long)wrappers[i]).longValue();
    }
    return returnvalue;
  }

  private static float[] getPrimitivesFloat(Object[] wrappers) throws Exception {
    int size = wrappers.length;
    float[] returnvalue = new float[size];
    for(int i = 0; i < size; i++) {
      returnvalue[i] = ((Float)wrappers[i]).floatValue();
    }
    return returnvalue;
  }

  private static double[] getPrimitivesDouble(Object[] wrappers) throws Exception {
    int size = wrappers.length;
    double[] returnvalue = new double[size];
    for(int i = 0; i < size; i++) {
      returnvalue[i] = ((Double)wrappers[i]).doubleValue();
    }
    return returnvalue;
  }

  private static boolean[] getPrimitivesBoolean(Object[] wrappers) throws Exception {
    int size = wrappers.length;
    boolean[] returnvalue = new boolean[size];
    for(int i = 0; i < size; i++) {
      returnvalue[i] = ((Boolean)wrappers[i]).booleanValue();
    }
    return returnvalue;
  }

  /**
   * Only casts, so null elements pass through and fail later in compareTo.
   */
  private static String[] getPrimitivesString(Object[] wrappers) throws Exception {
    int size = wrappers.length;
    String[] returnvalue = new String[size];
    for(int i = 0; i < size; i++) {
      returnvalue[i] = (String)wrappers[i];
    }
    return returnvalue;
  }



  /**
   * lo moves right past values below the pivot and hi moves left past values above it; the pair is
   * then swapped with their ids and both step inward. Once they cross, [lo0,hi] and [lo,hi0] are
   * sorted recursively. The pivot is read once, so moving its element does not change it. Example:
   * {"b","a","c"} with ids {0,1,2} ends as {"a","b","c"} with ids {1,0,2}.
   */
  private static void quickSortStringArray(String[] values, int[] ids, int lo0, int hi0) throws Exception {
    int lo = lo0;
    int hi = hi0;
    if (hi0 > lo0) {
      String mid = values[(lo0 + hi0) / 2];
      while (lo <= hi) {
         // The lo < hi0 and hi > lo0 bounds keep both scans inside the subrange; values equal to
         // the pivot stop both scans and get swapped.
         while ((lo < hi0) && (values[lo].compareTo(mid) < 0)) {
            ++lo;
         }

         while ((hi > lo0) && (values[hi].compareTo(mid) > 0)) {
            --hi;
         }

         if (lo <= hi) {
            swap(values, ids, lo, hi);
            ++lo;
            --hi;
         }
      }

      if (lo0 < hi) {
        quickSortStringArray(values, ids, lo0, hi);
      }
      if (lo < hi0) {
         quickSortStringArray(values, ids, lo, hi0);
      }
    }
  }

  /**
   * values and ids must be swapped at the same positions or ids stops matching values; ids must be
   * at least as long as values.
   */
  private static void swap(String[] values, int[] ids, int i, int j) {
    String temp = values[i];
    values[i] = values[j];
    values[j] = temp;

    int tempId = ids[i];
    ids[i] = ids[j];
    ids[j] = tempId;
  }

  private static void swapIntArray(int[] values, int[] ids, int i, int j) {
    int temp = values[i];
    values[i] = values[j];
    values[j] = temp;

    int tempId = ids[i];
    ids[i] = ids[j];
    ids[j] = tempId;
  }

  private static void swapLongArray(long[] values, int[] ids, int i, int j) {
    long temp = values[i];
    values[i] = values[j];
    values[j] = temp;

    int tempId = ids[i];
    ids[i] = ids[j];
    ids[j] = tempId;
  }

  private static void swapFloatArray(float[] values, int[] ids, int i, int j) {
    float temp = values[i];
    values[i] = values[j];
    values[j] = temp;

    int tempId = ids[i];
    ids[i] = ids[j];
    ids[j] = tempId;
  }

  private static void swapDoubleArray(double[] values, int[] ids, int i, int j) {
    double temp = values[i];
    values[i] = values[j];
    values[j] = temp;

    int tempId = ids[i];
    ids[i] = ids[j];
    ids[j] = tempId;
  }

  private static final void quickSortIntArray(int[] values, int[] ids, int low, int high) throws Exception {
    int lo = low;
    int hi = high;
    if (high > low) {
      // The int pivot is held as a long; comparisons widen the int values, so the outcome equals
      // an int comparison.
      long mid = values[(low + high) / 2];

      while (lo <= hi) {
        while ((lo < high) && (values[lo] < mid)) {
          ++lo;
        }

        while ((hi > low) && (values[hi] > mid)) {
           --hi;
        }

        if (lo <= hi) {
           swapIntArray(values, ids, lo, hi);
           ++lo;
           --hi;
        }
      }

      if (low < hi) {
        quickSortIntArray(values, ids, low, hi);
      }

      if (lo < high) {
         quickSortIntArray(values, ids, lo, high);
      }
    }
  }

  private static final void quickSortLongArray(long[] values, int[] ids, int low, int high) throws Exception {
    int lo = low;
    int hi = high;
    if (high > low) {
      long mid = values[(low + high) / 2];

      while (lo <= hi) {
        while ((lo < high) && (values[lo] < mid)) {
          ++lo;
        }

        while ((hi > low) && (values[hi] > mid)) {
           --hi;
        }

        if (lo <= hi) {
           swapLongArray(values, ids, lo, hi);
           ++lo;
           --hi;
        }
      }

      if (low < hi) {
        quickSortLongArray(values, ids, low, hi);
      }

      if (lo < high) {
         quickSortLongArray(values, ids, lo, high);
      }
    }
  }

  /**
   * Same partition as quickSortIntArray, on floats with a float pivot.
   */
  private static final void quickSortFloatArray(float[] values, int[] ids, int low, int high) throws Exception {
    int lo = low;
    int hi = high;
    int tempi = 0;
    if (high > low) {
      tempi = (low + high) / 2;
      float mid = values[tempi];


    while (lo <= hi) {
    while ((lo < high) && (values[lo] < mid)) {
      ++lo;
          }

      while ((hi > low) && (values[hi] > mid)) {
        --hi;
          }

          if (lo <= hi) {
        swapFloatArray(values, ids, lo, hi);
            ++lo;
            --hi;
          }
        }

    if (low < hi) {
      quickSortFloatArray(values, ids, low, hi);
        }

    if (lo < high) {
      quickSortFloatArray(values, ids, lo, high);
        }
      }
    }

  private static final void quickSortDoubleArray(double[] values, int[] ids, int low, int high) throws Exception {
    int lo = low;
    int hi = high;
    int tempi = 0;
    if (high > low) {
      tempi = (low + high) / 2;
      double mid = values[tempi];


    while (lo <= hi) {
    while ((lo < high) && (values[lo] < mid)) {
      ++lo;
          }

      while ((hi > low) && (values[hi] > mid)) {
        --hi;
          }

          if (lo <= hi) {
        swapDoubleArray(values, ids, lo, hi);
            ++lo;
            --hi;
          }
        }

    if (low < hi) {
      quickSortDoubleArray(values, ids, low, hi);
        }

    if (lo < high) {
      quickSortDoubleArray(values, ids, lo, high);
        }
      }
    }

  /**
   * ids is not initialised here but permuted as given, so pass 0..n-1 to recover original
   * positions.
   */
  public static final void sort(int[] values, int[] ids) throws Exception {
    quickSortIntArray(values, ids, 0, values.length - 1);
  }

  public static final void sort(long[] values, int[] ids) throws Exception {
    quickSortLongArray(values, ids, 0, values.length - 1);
  }

  public static final void sort(float[] values, int[] ids) throws Exception {
    quickSortFloatArray(values, ids, 0, values.length - 1);
  }

  public static final void sort(double[] values, int[] ids) throws Exception {
    quickSortDoubleArray(values, ids, 0, values.length - 1);
  }

  public static void sort(String[] values, int[] ids) throws Exception {
    quickSortStringArray(values, ids, 0, values.length - 1);
  }

  /**
   * Sorts a 0/1 copy, false before true, so values keeps its order and only ids shows the result;
   * e.g. {true,false} with ids {0,1} gives ids {1,0}.
   */
  public static final void sort(boolean[] values, int[] ids) throws Exception {
    int[] ints = new int[values.length];

    for (int i = 0; i < values.length; i++) {
      if (values[i]) {
        ints[i] = 1;
      } else {
        ints[i] = 0;
      }
    }

    quickSortIntArray(ints, ids, 0, ints.length - 1);
  }

  /**
   * The conversion is chosen by the type of o[0] alone, and the converted copy is sorted, not o. A
   * null or empty array, or a null first element, throws Exception. A later element of another
   * type fails during conversion. Any other first type returns with ids untouched.
   */
  public static final void sort(Object[] o, int[] ids) throws Exception {
    if((o == null) || (o.length < 1) || (o[0] == null)) {
      throw new Exception("ERROR:Exception:QuickSort.sort(Object): null parameter !");
    } else {
      Object obj = o[0];
      if(obj instanceof Integer) {
        int[] values = getPrimitivesInt(o);
        sort(values, ids);
        return;
      } else if(obj instanceof Long) {
        long[] values = getPrimitivesLong(o);
        sort(values, ids);
        return;
      } else if(obj instanceof Float) {
        float[] values = getPrimitivesFloat(o);
        sort(values, ids);
        return;
      } else if(obj instanceof Double) {
        double[] values = getPrimitivesDouble(o);
        sort(values, ids);
        return;
      } else if(obj instanceof Boolean) {
        boolean[] values = getPrimitivesBoolean(o);
        sort(values, ids);
        return;
      } else if(obj instanceof String) {
        String[] values = getPrimitivesString(o);
        sort(values, ids);
        return;
      } else {
        return;
      }
    }
  }



  /**
   * Returns the version of this class.
   *
   */
  public String getVersion() {
    return VERSION;
  }



  // main, used for testing ...
  public static void main(String[] args) {
    // data is not reordered, so the result is printed through data[ids[i]], giving 6,12,12,13,14
    // for these values; exceptions are swallowed.
    int[] ids = {0,1,2,3,4};
    Long[] data = {new Long(12),new Long(6),new Long(13),new Long(14),new Long(12)};
    int i;
    System.out.println("Before:");
    for(i =0 ;i<data.length;i++) {
      System.out.print("" + data[i] + ",");
    }
    try {
      sort(data,ids);
      System.out.println("");
      System.out.println("After:");
      for(i =0 ;i<data.length;i++) {
        System.out.print("" + (data[ids[i]]) + ",");
      }
    } catch (Exception e) {}
    System.out.println("");
  } // main


}

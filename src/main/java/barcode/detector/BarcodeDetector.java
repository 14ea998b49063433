/*
 * Holds a BitMatrix image and offers geometry helpers over it: rounded point distances, per-point
 * counters in a map, a bounds check, and a Bresenham-style walk that counts black/white changes
 * along a segment. Transition records each walk's count, and TransitionComparator sorts them so
 * segments with the fewest changes come first. sampleGrid maps a corner quadrilateral of the image
 * onto a grid of the requested size.
 */
package barcode.detector;

import com.google.zxing.NotFoundException;

import common.BitMatrix;
import common.PerspectiveTransform;
import common.TransformBuilder;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

import geometry.ResultPoint;
import math.MathUtils;
import sampling.GridSampler;

/**
 * <p>Detects a barcode in an image.</p>
 */
public final class BarcodeDetector {

  public final BitMatrix matrix;
  public final GridSampler sampler;

  public BarcodeDetector(BitMatrix image) throws NotFoundException {
    this.matrix = image;
    // Width and height are halved with integer division, so an image 101 pixels wide gives 50.
    sampler = new GridSampler(image, ((int) 10), (int) (image.width / 2),
        (int) (image.height / 2));
  }

  /**
   * @param a first point
   * @param b second point
   * @return rounded distance in pixels between points a and b
   */
  public static int distance(ResultPoint a, ResultPoint b) {
    return MathUtils.round(MathUtils.distance(a.x, a.y, b.x, b.y));
  }

  /**
   * Increments the Integer associated with a key by one.
   */
  public static void increment(Map<ResultPoint, Integer> table, ResultPoint key) {
    Integer value = table.get(key);
    // A missing key, or one mapped to null, starts at 1; otherwise the count rises by one.
    table.put(key, value == null ? 1 : value + 1);
  }

  /**
   * Samples the region between the four corner points into a matrix of the given dimensions.
   */
  public static BitMatrix sampleGrid(BitMatrix matrix, ResultPoint topLeft, ResultPoint topRight,
                                   ResultPoint bottomLeft, ResultPoint bottomRight, int dimensionX, int dimensionY) throws NotFoundException {
    PerspectiveTransform transform = PerspectiveTransform.INSTANCE;
    // Despite the name, this is the dimension minus 0.5: target points sit at cell centres, so 21
    // cells span 0.5 to 20.5. Corners are passed clockwise (topLeft, topRight, bottomRight,
    // bottomLeft) to match the order of the target points.
    float dimMinusOne = dimensionX - 0.5f;
    float dimYMinusOne = dimensionY - 0.5f;
    return transform.sampleGrid(matrix,
                                          dimensionX,
                                          dimensionY,
                                          TransformBuilder.quadrilateralToQuadrilateral(0.5f, 0.5f,
                                                                      dimMinusOne,
                                                                      0.5f,
                                                                      dimMinusOne,
                                                                      dimYMinusOne,
                                                                      0.5f,
                                                                      dimYMinusOne,
                                                                      topLeft.x,
                                                                      topLeft.y,
                                                                      topRight.x,
                                                                      topRight.y,
                                                                      bottomRight.x,
                                                                      bottomRight.y,
                                                                      bottomLeft.x,
                                                                      bottomLeft.y));
  }
  public final boolean isInside(ResultPoint point) {
    // Upper bounds are exclusive, so a point whose x equals the width is outside.
    return point.x >= 0 && point.x < matrix.width && point.y >= 0 && point.y < matrix.height;
  }

  /**
   * Counts the number of black/white transitions between two points, using something like Bresenham's algorithm.
   */
  public final Transition computeTransitions( ResultPoint a, ResultPoint b) {
    int startX = (int) (a.x);
    int startY = (int) (a.y);

    int endX = (int) (b.x);
    int endY = (int) (b.y);

    // When the line is steeper than 45 degrees, the axes are swapped so the loop steps along the
    // longer one; each matrix read swaps them back.
    boolean steep = Math.abs(endY - startY) > Math.abs(endX - startX);
    if (steep) {

      int temp = startX;
      startX = startY;
      startY = temp;

      temp = endX;
      endX = endY;
      endY = temp;
    }



    int dx = Math.abs(endX - startX);
    int dy = Math.abs(endY - startY);
    int error = -dx / 2;
    int xstep = startX < endX ? 1 : -1;
    int ystep = startY < endY ? 1 : -1;
    int transitions = 0;
    boolean inBlack = matrix.get(steep ? (int)(startY) : (int)(startX), steep ? (int)(startX) : (int)(startY));
    // Walks x from the start up to but not including endX. Example: (0,0) to (4,1) gives dx 4, dy
    // 1 and error -2; error reaches 1 at x 2, so y moves to 1 and the samples are (0,0), (1,0),
    // (2,0) and (3,1). The first sample equals inBlack and never counts, and points that truncate
    // to the same pixel give 0 transitions.
    for (int x = startX, y = startY, colBound = (int)(endX); x != colBound; x += xstep) {
      boolean isBlack = matrix.get(steep ? y : x, steep ? x : y);
      if (isBlack != inBlack) {
        transitions++;
        inBlack = isBlack;
      }
      error += dy;
      if (error > 0) {
        // Stops once y has reached endY, so the minor coordinate never overshoots the end point.
        if (y == endY) {
          break;
        }
        y += ystep;
        error -= dx;
      }
    }
    return new Transition(a, b, transitions);
  }

  /**
   * Two points and the number of black/white transitions between them.
   */
  public static final class Transition {
    public final ResultPoint from;
    public final ResultPoint to;
    public final int transitions;

    public Transition(ResultPoint from, ResultPoint to, int transitions) {
      this.from = from;
      this.to = to;
      this.transitions = transitions;
    }

    @Override
    public String toString() {
      return from + "/" + to + '/' + transitions;
    }
  }

  /**
   * Orders by {@link Transition#transitions} in ascending order.
   */
  public static final class TransitionComparator implements Serializable, Comparator<Transition> {
    @Override
    public int compare(Transition a1, Transition a2) {
      // Subtraction is exact for the non-negative counts computeTransitions produces.
      return a1.transitions - a2.transitions;
    }
  }
}

/*
 * Plane geometry helpers: one finds a point on a circle at a given angle, and the other finds
 * where the infinite line through two points crosses a circle, with results truncated to int
 * pixels.
 */
package com.dorvira.alyac.common_utils.utils;

import android.graphics.Point;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CircleMathUtils {
	/**
	 * 원 둘레의 한 점의 좌표를 구한다.
	 */
	public static double[] getPointOnCircleOutline(int angle, float radius, double[] origin) {
		double[] dRectPoint = { 0, 0 };

		// angle is in degrees, so 90 with radius 10 about (0, 0) gives about (0, 10).
		dRectPoint[0] = radius * Math.cos(Math.toRadians(angle)) + origin[0];
		dRectPoint[1] = radius * Math.sin(Math.toRadians(angle)) + origin[1];

		return dRectPoint;
	}

	/**
	 * 원과 선이 만나는 부분을 구한다.
	 * 
	 * @param circleOrigin
	 *            원의 중심점 좌표
	 * @param lineSt
	 *            선의 시작 좌표
	 * @param lineEd
	 *            선의 끝 좌표
	 */
	public static List<Point> getCircleLineIntersectionPoint(Point circleOrigin, Point lineSt, Point lineEd, double circleRadius) {

		double ax = lineEd.x - lineSt.x, ay = lineEd.y - lineSt.y, bx = circleOrigin.x - lineSt.x, by = circleOrigin.y - lineSt.y,

		q1 = ax * ax + ay * ay, q2 = (ax * bx + ay * by) / q1,

		long_short_sq_diff = q2 * q2 - (bx * bx + by * by - circleRadius * circleRadius) / q1;

		// The code solves the quadratic for the line parameter. A negative discriminant means
		// there is no crossing, and only an exact zero gives a single tangent point. Example: for
		// radius 5 at (0, 0) and the line (-10, 0) to (10, 0), q1 is 400, q2 is 0.5 and the
		// discriminant is 0.0625, giving the points (-5, 0) and (5, 0).
		if (long_short_sq_diff < 0) {
			return Collections.emptyList();
		}

		double long_short_sq_diff_sqrt = Math.sqrt(long_short_sq_diff);

		double t1 = -q2 + long_short_sq_diff_sqrt;
		double t2 = -q2 - long_short_sq_diff_sqrt;

		Point intersection1 = new Point((int) (lineSt.x - ax * t1), (int) (lineSt.y - t1 * ay));
		if (long_short_sq_diff == 0) {
			return Collections.singletonList(intersection1);
		}

		Point intersection2 = new Point((int) (lineSt.x - ax * t2), (int) (lineSt.y - ay * t2));
		return Arrays.asList(intersection1, intersection2);
	}
}

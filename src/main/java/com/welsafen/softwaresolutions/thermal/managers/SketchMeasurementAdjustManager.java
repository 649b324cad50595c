/*
 * Moves a sketch's polygon points so that the distances between them match the measured side and
 * diagonal lengths, solving the squared-distance equations with Newton's method.
 * newtonSystemMethod prepares diagonals and may derive virtual diagonal lengths from measured
 * perpendicular sides. It then builds a dependency matrix and an index table. backtrackSolutions
 * searches for one coordinate per measurement that gives a non-singular square Jacobian, and
 * iterateNewton solves on a copy of the sketch. The adjusted copy is returned on convergence,
 * otherwise null after a second attempt with a longer timeout; MACHEPS is static state recomputed
 * at the start of each solve.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import Jama.Matrix;

import android.content.Context;
import android.util.Log;

import com.welsafen.softwaresolutions.thermal.dao.SketchDAL;
import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchDiagonal;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.entity.SketchPoint;
import com.welsafen.softwaresolutions.thermal.geometrytools.GeometryTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SketchMeasurementAdjustManager {

    /**
     * Determinant threshold used by backtrackSolutions; overwritten by updateMacheps at the start
     * of every newtonSystemMethod call.
     */
    public static double MACHEPS = 2e-16;

    /**
     * Partial derivative of circleResidual for one coordinate: d/dx1 of (x1-x2)^2 is 2(x1-x2), and
     * swapping the arguments gives the derivative for x2.
     */
    private static double scaledDifference(double a, double b) {
        return 2 * (a - b);
    }

    /**
     * Zero when the points are exactly r apart: for (0,0), (3,4) and r = 5 it gives 9 + 16 - 25 =
     * 0; squared distances avoid a square root and keep the derivative simple.
     */
    private static double circleResidual(double px, double cx, double py, double cy, double r) {
        return (Math.pow(px - cx, 2) + Math.pow(py - cy, 2) - Math.pow(r, 2));
    }


    /**
     * Measurements needed beyond the sides: 4 points gives 1, 5 gives 2, 6 gives 3, and three or
     * fewer gives 0; virtual diagonals are only derived while fewer than this many diagonals are
     * measured.
     */
    private static int countDegreesOfFreedom(List<SketchPoint> points) {

        int degreesOfFreedom = 0;
        int numberOfPoints = points.size();

        if (numberOfPoints > 4) {

            degreesOfFreedom = numberOfPoints - 3;
        } else if (numberOfPoints == 4) {
            degreesOfFreedom = 1;
        }

        return degreesOfFreedom;
    }

    //picks one unknown (column) per measurement row by backtracking and runs Newton's method
    //on the first combination whose Jacobian is not singular
    private static Sketch backtrackSolutions(Matrix jacobianMatrixSingular,
                                             int[][] jInd,
                                             Sketch sketch,
                                             int currentRow,
                                             List<Integer> controlCombination,
                                             double[] targetLengths,
                                             double[] previousF,
                                             long startTime,
                                             boolean isCheckCanceledAllowed) {

        // Rows are measurements; columns hold every x coordinate and then every y, so column c
        // belongs to point c % pointsNumber and is an x when c < pointsNumber.
        final int numberOfMeasurements = jacobianMatrixSingular.getRowDimension();
        final int pointsNumber = jacobianMatrixSingular.getColumnDimension() / 2;
        List<SketchPoint> points = sketch.getShape().getPoints();
        int currentIndex;

        Sketch resultSketch = null;

        for (currentIndex = 0; currentIndex < jacobianMatrixSingular.getColumnDimension(); currentIndex++) {

            // A row may only pick a coordinate its measurement depends on, and no column is picked
            // twice, so the selected columns always form a square matrix with distinct unknowns.
            if (jacobianMatrixSingular.get(currentRow, currentIndex) == 1d) {
                if (!controlCombination.contains(currentIndex)) {

                    controlCombination.add(currentIndex);
                    // Not the last row yet: recurse, since the combination grows by one entry per
                    // row and its size here is currentRow + 1.
                    if (currentRow < jacobianMatrixSingular.getRowDimension() - 1) {

                        //proceed recursively for next distance
                        resultSketch = backtrackSolutions(
                                jacobianMatrixSingular,
                                jInd,
                                sketch,
                                currentRow + 1,
                                controlCombination,
                                targetLengths,
                                previousF,
                                startTime, isCheckCanceledAllowed);

                        if (resultSketch != null) {
                            return resultSketch;
                        }

                        if (currentRow < jacobianMatrixSingular.getRowDimension() - 1) {
                            // remove(int) drops by index, which is the entry this row just added,
                            // so the loop can try its next column.
                            controlCombination.remove(currentRow);
                        }

                    } else {

                        //give up after 5 s when canceling is allowed, otherwise after 30 s
                        if (startTime != -1) {
                            // Once the limit is passed, every later complete combination returns
                            // null here without running Newton, so the rest of the search ends
                            // with null quickly.
                            if ((System.currentTimeMillis() - startTime > 5000 && isCheckCanceledAllowed) ||
                                    (System.currentTimeMillis() - startTime > 30000 && !isCheckCanceledAllowed)) {
                                Log.d("Adjust algorith", "Timeout");
                                return null;
                            }
                        }

                        // At this point controlCombination holds exactly numberOfMeasurements
                        // entries, one per row.
                        int[] selectedColumns = new int[numberOfMeasurements];
                        for (int s = 0; s < controlCombination.size(); s++) {
                            selectedColumns[s] = controlCombination.get(s);
                        }

                        //square Jacobian made of the selected columns only
                        Matrix checkMatrix = jacobianMatrixSingular.transpose()
                                .getMatrix(selectedColumns, 0, numberOfMeasurements - 1).transpose();

                        for (int r = 0; r < checkMatrix.getRowDimension(); r++) {

                            for (int c = 0; c < checkMatrix.getColumnDimension(); c++) {

                                // The 1 only marks a dependency; it is replaced by the real
                                // derivative at the current point positions, found by locating the
                                // chosen column among this row's four jInd entries.
                                if (checkMatrix.get(r, c) == 1d) {

                                    int rowElementsControlNum = selectedColumns[c];

                                    int otherRowElementToCompare;
                                    for (int e = 0; e < jInd[r].length; e++) {

                                        if (jInd[r][e] == rowElementsControlNum) {
                                            // % pointsNumber turns a y column back into a point
                                            // index.
                                            SketchPoint point = points.get(rowElementsControlNum % pointsNumber);
                                            SketchPoint otherPoint;
                                            //coordinates are stored in pairs, the partner is the other one of the pair
                                            if (e % 2 == 0) {
                                                otherRowElementToCompare = jInd[r][e + 1];
                                                otherPoint = points.get(otherRowElementToCompare % pointsNumber);
                                            } else {
                                                otherRowElementToCompare = jInd[r][e - 1];
                                                otherPoint = points.get(otherRowElementToCompare % pointsNumber);
                                            }

                                            double dd = 0;
                                            float od = 0;
                                            if (rowElementsControlNum < pointsNumber) {
                                                //x
                                                dd = point.getX();
                                                od = otherPoint.getX();

                                            } else {
                                                //y
                                                dd = point.getY();
                                                od = otherPoint.getY();

                                            }

                                            checkMatrix.set(r, c, scaledDifference(dd, od));
                                            break;
                                        }

                                    }
                                }
                            }

                        }

                        // A determinant at or below machine epsilon counts as singular, for
                        // example when a chosen coordinate's derivative is close to zero, and
                        // Newton is not attempted.
                        double detCheckFactor = Math.abs(checkMatrix.det());

                        if (detCheckFactor > MACHEPS)
                        {
                            resultSketch =
                                    iterateNewton(numberOfMeasurements, pointsNumber, sketch, jInd,
                                            controlCombination, targetLengths, previousF);

                            if (resultSketch != null) {
                                return resultSketch;
                            }

                        }
                        // Newton failed or the matrix was singular: drop this row's choice and let
                        // the loop try the next column.
                        controlCombination.remove(currentRow);
                    }

                }
            }

        }

        return resultSketch;
    }

    /**
     * Runs up to 20 Newton steps, moving only the coordinates named in controlCombination. Returns
     * the copy once every residual is within 0.1 squared pixels. Returns null when a residual
     * grows, the Jacobian cannot be solved, or 20 steps pass without convergence; previousF is
     * caller-owned scratch space and is reset here.
     */
    private static Sketch iterateNewton(int numberOfMeasurements,
                                        int pointsNumber,
                                        Sketch sketch, int[][] jInd,
                                        List<Integer> controlCombination,
                                        double[] targetLengths,
                                        double[] previousF) {

        //iterations work on a copy, the original sketch stays unmodified
        Sketch resultSketch = sketch.copyTo();

        List<SketchPoint> points = resultSketch.getShape().getPoints();
        Matrix F = new Matrix(numberOfMeasurements, 1);

        Matrix J = new Matrix(numberOfMeasurements, numberOfMeasurements);

        // MAX_VALUE makes the first growth check, in the third iteration, always pass.
        for (int pr = 0; pr < previousF.length; pr++) {
            previousF[pr] = Double.MAX_VALUE;
        }

        short compareCount;
        float od;
        double dd;

        final int newtonMaxIterate = 20;
        final boolean[] converge = {false};


        lastIterate:
        for (int iter = 0; iter < newtonMaxIterate; iter++) {

            compareCount = 0;
            for (int f = 0; f < numberOfMeasurements; f++) {

                // jInd[f][0] and [1] are already x indices below pointsNumber; the y entries need
                // % to get back to point indices. targetLengths[f] is the target length in
                // pixels.
                double result = circleResidual(points.get(jInd[f][0]).getX(),
                        points.get(jInd[f][1]).getX(),
                        points.get(jInd[f][2] % pointsNumber).getY(),
                        points.get(jInd[f][3] % pointsNumber).getY(),
                        targetLengths[f]);

                //from the third iteration on the residuals must not grow
                if (iter >= 2) {

                    // Residual magnitudes are compared; outside the tolerance, any magnitude larger
                    // than the last recorded one abandons the whole attempt with null.
                    if (Math.abs(result) <= 1e-1 || Math.abs(previousF[f]) >= Math.abs(result)) {

                        previousF[f] = result;

                    } else {

                        //not converging
                        break lastIterate;
                    }

                }

                // Counts residuals still outside 0.1; a full pass with none left exits as
                // converged before another step is computed.
                if (Math.abs(result) > 1e-1) {

                    compareCount++;
                }
                // F keeps the signed residual, because the step direction depends on whether the
                // points are too far apart or too close.
                F.set(f, 0, result);
            }

            if (compareCount != 0) {

                // J is rebuilt every iteration from the moved points, with rows for measurements
                // (c) and columns for selected coordinates (r); entries stay 0 where a measurement
                // does not involve that coordinate.
                for (int c = 0; c < numberOfMeasurements; c++) {
                    for (int r = 0; r < numberOfMeasurements; r++) {

                        int rowElementsControlNum = controlCombination.get(r);
                        J.set(c, r, 0);
                        int otherRowElementToCompare;
                        for (int e = 0; e < jInd[c].length; e++) {
                            if (jInd[c][e] == rowElementsControlNum) {
                                SketchPoint point = points.get(rowElementsControlNum % pointsNumber);
                                SketchPoint otherPoint;
                                if (e % 2 == 0) {
                                    otherRowElementToCompare = jInd[c][e + 1];
                                    otherPoint = points.get(otherRowElementToCompare % pointsNumber);
                                } else {
                                    otherRowElementToCompare = jInd[c][e - 1];
                                    otherPoint = points.get(otherRowElementToCompare % pointsNumber);
                                }

                                if (rowElementsControlNum < pointsNumber) {
                                    //x
                                    dd = point.getX();
                                    od = otherPoint.getX();

                                } else {
                                    dd = point.getY();
                                    od = otherPoint.getY();

                                }

                                J.set(c, r, scaledDifference(dd, od));
                                break;
                            }
                        }
                    }
                }

                try {

                    // Solves J·delta = -F, the Newton step; a single residual of 10 with
                    // derivative 4 moves its coordinate by -2.5.
                    Matrix whereMoves = J.solve(F.uminus());

                    for (int u = 0; u < numberOfMeasurements; u++) {

                        // Each selected column maps to one point and to either its x or its y; the
                        // other coordinate is written back unchanged.
                        SketchPoint point = points.get(controlCombination.get(u) % pointsNumber);
                        dd = point.getX();
                        double dy = point.getY();

                        if (controlCombination.get(u) < pointsNumber) {
                            //x
                            dd = dd + whereMoves.get(u, 0);
                        } else {
                            //y
                            dy = dy + whereMoves.get(u, 0);

                        }

                        point.updateTo((float) (dd), (float) (dy));
                    }

                } catch (Exception jacErrant) {

                    //singular matrix
                    resultSketch = null;
                    // Jama's solve throws for a singular matrix; converge stays false, so the
                    // method returns null.
                    break;
                }

            } else {

                converge[0] = true;
                break;

            }

        }

        if (converge[0]) {

            return resultSketch;

        } else {

            return null;
        }
    }

    /**
     * When l1 and l2 are both measured and at right angles, dig gets a virtual measurement: the
     * hypotenuse of the two measured sides. If either side is the excluded line, dig goes to
     * treeConstraints instead and false is returned.
     */
    private static boolean tryVirtualPerpendicular(SketchLine dig, SketchLine l1, SketchLine l2, int excludeLineId, List<SketchLine> lines, List<SketchLine> treeConstraints, MeasurementUnitsManager unitsManager) {

        boolean added = false;
        boolean constrainsAdded = true;
        // -1 means no line is excluded.
        if (excludeLineId != -1) {

            SketchLine ln = lines.get(excludeLineId);
            if (ln != null) {
                if (ln == l1 || ln == l2) {
                    constrainsAdded = false;
                }
            }
        }

        if (l1 != null && l1.isMeasured()) {
            if (l2 != null && l2.isMeasured()) {
                // GeometryTools.equality decides whether the angle difference counts as a right
                // angle.
                if (GeometryTools.equality(
                        Math.abs(GeometryTools.getAbsoluteAngle(l1) -
                                GeometryTools.getAbsoluteAngle(l2)), Math.PI / 2)) {

                    if (constrainsAdded) {
                        dig.setVirtualMeasured(true);
                        // Pythagoras: sides of 3 and 4 give a diagonal of 5, in the same units as
                        // the side measurements.
                        dig.setMeasurement((float) Math.sqrt(
                                l1.getMeasurement() * l1.getMeasurement() + l2.getMeasurement() * l2.getMeasurement()));
                    } else {
                        treeConstraints.add(dig);
                    }

                    // Only a derived length returns true, which lets the caller count it toward
                    // the needed total.
                    added = constrainsAdded;
                }
            }
        }

        return added;
    }

    /**
     * Builds diagonals from each point to the point two positions on: 5 points give 0-2, 1-3, 2-4,
     * 3-0 and 4-1, while 4 points give only 0-2 and 1-3 because the other two would repeat them.
     * Fewer points give an empty list. Stored lengths are applied by position, and a diagonal
     * without one gets -1.
     */
    public static List<SketchLine> createDiagonals(Sketch sketch, Context context) {
        List<SketchLine> diagonals = new ArrayList<SketchLine>();

        List<SketchDiagonal> storedDiagonalMeasurements = null;

        // Stored values are read only on the first call for a shape; later calls leave
        // storedDiagonalMeasurements null, so every new diagonal gets -1.
        if(!sketch.getShape().isStoredDiagonalsLoaded()){
            //load stored diagonal measurements from db
            SketchDAL dal = SketchDAL.getInstance(context);
            storedDiagonalMeasurements = dal.getDiagonals(sketch);
            sketch.getShape().setStoredDiagonalsLoaded(true);
        }

        if(sketch.getShape().getPoints().size() > 4){

            //one diagonal from each point to the point two steps further
            for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
                SketchPoint point1 = sketch.getShape().getPoints().get(i);
                SketchPoint point2 = sketch.getShape().getPoints().get((i + 2) % sketch.getShape().getPoints().size());

                SketchLine resultLine = new SketchLine(point1, point2);

                float metersValue = -1f;
                if (storedDiagonalMeasurements != null) {
                    // A stored list shorter than the diagonal count leaves the extra diagonals at
                    // -1.
                    if (!storedDiagonalMeasurements.isEmpty()
                            && storedDiagonalMeasurements.size() > i) {
                        metersValue = (float) storedDiagonalMeasurements.get(i).getMeasurement();
                    }
                }

                resultLine.setMeasurement(metersValue);
                resultLine.setDiagonal(true);

                diagonals.add(resultLine);
            }

        }
        else if(sketch.getShape().getPoints().size() == 4){

            for (int i = 0; i < 2; i++) {
                SketchPoint point1 = sketch.getShape().getPoints().get(i);
                SketchPoint point2 = sketch.getShape().getPoints().get((i + 2) % sketch.getShape().getPoints().size());


                SketchLine resultLine = new SketchLine(point1, point2);

                resultLine.setDiagonal(true);

                float metersValue = -1f;
                if (storedDiagonalMeasurements != null) {
                    if (!storedDiagonalMeasurements.isEmpty() && storedDiagonalMeasurements.size() > i) {
                        metersValue = (float) storedDiagonalMeasurements.get(i).getMeasurement();
                    }
                }
                resultLine.setMeasurement( metersValue);
                diagonals.add(resultLine);
            }

        }

        return diagonals;

    }


    /**
     * Returns an adjusted copy of the sketch, or null when no coordinate selection converges.
     * isCheckCanceledAllowed turns on virtual diagonals and the 5 s limit. excludeLineId names a
     * line whose perpendicular pairs must not produce a virtual length.
     */
    public static Sketch newtonSystemMethod(Sketch sketch,
                                            Context context,
                                            int excludeLineId,
                                            boolean isCheckCanceledAllowed,
                                            MeasurementUnitsManager measurementUnitsManager ){

        updateMacheps();

        // Diagonals are created once per shape and kept on it, so later calls reuse them with
        // their current measurements.
        if(sketch.getShape().getDiagonals() == null) {
            sketch.getShape().setDiagonals(createDiagonals(sketch, context));
        }

        List<SketchPoint> degreesOfFreedomPoints = sketch.getShape().getPoints();
        List<SketchLine> degreesOfFreedomLines = sketch.getShape().getLines();
        List<SketchLine> degreesOfFreedomDiagonals = sketch.getShape().getDiagonals();

        int degreesOfFreedomControl = countDegreesOfFreedom(sketch.getShape().getPoints());

        int definedCount = 0;
        SketchLine selectedLine;

        //drop earlier virtual measurements and count the diagonals measured by the user
        for(int i = 0, len = degreesOfFreedomDiagonals.size(); i < len; i++) {

            selectedLine = degreesOfFreedomDiagonals.get(i);
            // Clearing old virtual values means each call derives them again from the current side
            // measurements.
            if(selectedLine.isVirtualMeasured()){

                selectedLine.setMeasurement(-1);
                selectedLine.setVirtualMeasured(false);
            }

            if (selectedLine.isMeasured()
                    && !selectedLine.isVirtualMeasured()){
                definedCount++;
            }
        }




        if(isCheckCanceledAllowed) {

            ArrayList<SketchLine> orderedTreeConstraints = new ArrayList<SketchLine>(2);

            //derive missing diagonals from measured perpendicular sides
            if(definedCount < degreesOfFreedomControl){

                for(int i = 0, len = degreesOfFreedomDiagonals.size(); i < len; i++) {

                    selectedLine = degreesOfFreedomDiagonals.get(i);
                    // Only unmeasured diagonals are candidates, so a length the user entered is
                    // never replaced.
                    if(!selectedLine.isMeasured()){

                        // The side leaving the diagonal's start and the side arriving at its end
                        // meet at the point between them, so the diagonal is the hypotenuse of
                        // that triangle.
                        if(tryVirtualPerpendicular(selectedLine,
                                selectedLine.getStartPoint().getLineWherePointIsStart(),
                                selectedLine.getEndPoint().getLineWherePointIsEnd(),
                                excludeLineId, degreesOfFreedomLines, orderedTreeConstraints, measurementUnitsManager)){
                            definedCount++;
                            if(definedCount == degreesOfFreedomControl){
                                break;
                            }
                        }
                        else
                        {
                            // With four points the diagonal also closes the triangle through the
                            // opposite corner, so the other two sides are tried as well; with more
                            // points those two sides share no point.
                            if(degreesOfFreedomPoints.size() == 4){
                                if(tryVirtualPerpendicular(selectedLine,
                                        selectedLine.getStartPoint().getLineWherePointIsEnd(),
                                        selectedLine.getEndPoint().getLineWherePointIsStart(),
                                        excludeLineId, degreesOfFreedomLines, orderedTreeConstraints, measurementUnitsManager)){
                                    definedCount++;
                                }
                                if(definedCount == degreesOfFreedomControl){
                                    break;
                                }
                            }
                        }

                    }
                }

            }
        }

        //collect all measured lines and diagonals
        List<SketchLine> assertLines = new ArrayList<SketchLine>();

        SketchLine compareLine;

        int definedLinesCount = 0;
        // Each measured side becomes one equation, followed by the measured or virtual diagonals;
        // this order fixes the rows of jacph, jInd and targetLengths.
        for(int i = 0, len = degreesOfFreedomLines.size(); i < len; i++) {

            selectedLine = degreesOfFreedomLines.get(i);
            if (selectedLine.isMeasured()
                    ){

                assertLines.add(selectedLine);
                definedLinesCount++;
            }
        }

        for(int i = 0, len = degreesOfFreedomDiagonals.size(); i < len; i++) {

            selectedLine = degreesOfFreedomDiagonals.get(i);
            if(selectedLine.isVirtualMeasured()
                    || selectedLine.isMeasured()
            ){

                assertLines.add(selectedLine);
                definedLinesCount++;


            }
        }


        // Filled and emptied by backtrackSolutions as it explores, holding one chosen column per
        // measurement row.
        List<Integer> controlCombination = new ArrayList<Integer>(definedLinesCount);

        //per measurement: x index of start, x index of end, y index of start, y index of end
        int[][] jInd = new int[definedLinesCount][4];

        double[] targetLengths = new double[definedLinesCount];
        // Scratch array for iterateNewton's growth check, reset at the start of each Newton
        // attempt.
        double[] previousF= new double[definedLinesCount];


        //which coordinates each measurement depends on (x columns first, then y columns)
        Matrix jacph = new Matrix(definedLinesCount, degreesOfFreedomPoints.size() * 2);
        HashMap<Integer,Integer> compressColumns = new HashMap<Integer,Integer>();

        for (int c = 0; c < definedLinesCount; c++) {
            compareLine = assertLines.get(c);


            if ((compareLine.isMeasured()
                   )
                    || compareLine.isVirtualMeasured()
            ){

                int point1 = sketch.getShape().getPoints().indexOf(compareLine.getStartPoint());


                Integer countMatches = compressColumns.get(point1);
                compressColumns.put(point1,countMatches == null ? 1 : countMatches + 1);

                jInd[c][0] = point1;
                // y columns are offset by the point count: with 5 points, point 2's y is column 7.
                jInd[c][2] = point1 + degreesOfFreedomPoints.size();

                int point2 = sketch.getShape().getPoints().indexOf(compareLine.getEndPoint());
                countMatches = compressColumns.get(point2);
                compressColumns.put(point2,countMatches == null ? 1 : countMatches + 1);
                jInd[c][1] = point2;
                jInd[c][3] = point2 + degreesOfFreedomPoints.size();

                // A coordinate is marked as a possible unknown only where the two ends differ,
                // because equal values give a zero derivative; a vertical side therefore offers
                // only its y columns.
                if (!GeometryTools.lineEquality(compareLine.getStartPoint().getX(), compareLine.getEndPoint().getX())) {
                    jacph.set(c, point1, 1d);
                    jacph.set(c, point2, 1d);
                }

                if (!GeometryTools.lineEquality(compareLine.getStartPoint().getY(), compareLine.getEndPoint().getY())) {
                    jacph.set(c, jInd[c][2], 1d);
                    jacph.set(c, jInd[c][3], 1d);
                }

                // Lengths are converted to pixels to match the point coordinates used in
                // circleResidual.
                targetLengths[c] = measurementUnitsManager.fromMeasurementToPixels(compareLine.getMeasurement());
            }
        }

        long start = System.currentTimeMillis();

        // startTime is always set here, so the timeout is active in both attempts.
        Sketch returnSketch = backtrackSolutions(jacph, jInd,sketch, 0, controlCombination, targetLengths, previousF, start, isCheckCanceledAllowed);

        if(returnSketch == null){

            //retry once without the timeout for canceling
            if(isCheckCanceledAllowed){
                // The retry passes false, so it happens at most once; it derives no virtual
                // diagonals, since the first loop clears them, and allows 30 s.
                returnSketch = newtonSystemMethod(sketch, context, excludeLineId, false, measurementUnitsManager);
            }

        }

        return returnSketch;

    }


    //machine epsilon: the smallest power of two whose half no longer changes 1.0
    public static void updateMacheps() {

        double eps;

        // With IEEE doubles the loop stops at 2^-52, about 2.22e-16: there 1 + 2^-53 rounds back
        // to 1, while at 2^-51 the sum still differs from 1.
        MACHEPS = 1;
        do {
            MACHEPS /=2;
            eps = MACHEPS/2 + 1;
        } while (eps != 1) ;

    }
}

/*
 * Tests MeasurementUnitsManager.convertValue on all six ordered pairs of feet, inches and meters.
 * Each test builds its own converter and asserts float results. Most values appear in both
 * directions, so a conversion and its inverse are checked against each other.
 */
package test;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager.Unit;

import static junit.framework.Assert.assertEquals;

import org.junit.Test;

public class TestUnitOfMeasureConversions {

	@Test
	public void testFeetToInchesConversion() {
		// Each test creates a fresh manager, so no state carries over between tests.
		MeasurementUnitsManager testUnitsConverter = new MeasurementUnitsManager ();
		
		// At twelve inches per foot, 5 ft gives 60 and 202.5 ft gives 2430; the fractional case
		// checks that the half foot is kept.
		assertEquals(60.0f, testUnitsConverter.convertValue(5.0f, Unit.feet, Unit.inches));
		assertEquals(2424.0f, testUnitsConverter.convertValue(202.0f, Unit.feet, Unit.inches));
		assertEquals(2430.0f, testUnitsConverter.convertValue(202.5f, Unit.feet, Unit.inches));
	}

	@Test
	public void testFeetToMetersConversion() {
		MeasurementUnitsManager testUnitsConverter = new MeasurementUnitsManager ();
		
		// The expected values imply about 3.28084 feet per meter: 16.4042 / 3.28084 = 5.0.
		assertEquals(5.0f, testUnitsConverter.convertValue(16.4042f, Unit.feet, Unit.meters));
		assertEquals(6.0f, testUnitsConverter.convertValue(19.68504f, Unit.feet, Unit.meters));
		assertEquals(207.0f, testUnitsConverter.convertValue(679.13385f, Unit.feet, Unit.meters));
		assertEquals(202.2f, testUnitsConverter.convertValue(663.3858f, Unit.feet, Unit.meters));
	}

	@Test
	public void testInchesToFeetConversion() {
		MeasurementUnitsManager testUnitsConverter = new MeasurementUnitsManager ();
		
		// These are the feet-to-inches values run backwards: 2430 / 12 = 202.5.
		assertEquals(5.0f, testUnitsConverter.convertValue(60.0f, Unit.inches, Unit.feet));
		assertEquals(202.0f, testUnitsConverter.convertValue(2424.0f, Unit.inches, Unit.feet));
		assertEquals(202.5f, testUnitsConverter.convertValue(2430.0f, Unit.inches, Unit.feet));
	}

	@Test
	public void testInchesToMetersConversion() {
		MeasurementUnitsManager testUnitsConverter = new MeasurementUnitsManager ();
		
		// The expected values imply 39.37008 inches per meter: 196.8504 / 39.37008 = 5.0.
		assertEquals(5.0f, testUnitsConverter.convertValue(196.8504f, Unit.inches, Unit.meters));
		assertEquals(500.0f, testUnitsConverter.convertValue(19685.04f, Unit.inches, Unit.meters));
		assertEquals(0.2f, testUnitsConverter.convertValue(7.874016f, Unit.inches, Unit.meters));
	}
	
	
	@Test
	public void testMetersToFeetConversion () {
		MeasurementUnitsManager testUnitsConverter = new MeasurementUnitsManager ();
		
		assertEquals(16.4042f, testUnitsConverter.convertValue(5.0f, Unit.meters, Unit.feet));
		assertEquals(19.68504f, testUnitsConverter.convertValue(6.0f, Unit.meters, Unit.feet));
		assertEquals(1968.5039f, testUnitsConverter.convertValue(600.0f, Unit.meters, Unit.feet));
		assertEquals(663.3858f, testUnitsConverter.convertValue(202.2f, Unit.meters, Unit.feet));
		// The two-argument assertEquals boxes both floats and compares them exactly, with no
		// tolerance. Each expected literal must therefore match the converter's float result to
		// the last bit, as 331.36484 does for 101 m.
		assertEquals(331.36484f, testUnitsConverter.convertValue(101.0f, Unit.meters, Unit.feet));
		assertEquals(679.13385f, testUnitsConverter.convertValue(207.0f, Unit.meters, Unit.feet));
	}
	
	@Test
	public void testMetersToInchesConversion () {
		MeasurementUnitsManager testUnitsConverter = new MeasurementUnitsManager ();
		
		assertEquals(196.8504f, testUnitsConverter.convertValue(5.0f, Unit.meters, Unit.inches));
		assertEquals(19685.04f, testUnitsConverter.convertValue(500.0f, Unit.meters, Unit.inches));
		assertEquals(7.874016f, testUnitsConverter.convertValue(0.2f, Unit.meters, Unit.inches));
		// 701.1 × 39.37008 is about 27602.36, written here as the float result.
		assertEquals(27602.361f, testUnitsConverter.convertValue(701.1f, Unit.meters, Unit.inches));
	}

}

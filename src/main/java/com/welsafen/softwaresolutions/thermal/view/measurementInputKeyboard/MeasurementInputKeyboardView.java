/*
 * Builds an Android on-screen keyboard for entering a length in one of three panes: metric, feet
 * with inches, or inches only. A caller opens a session with newCall, passing the text view to
 * fill, a starting measurement, an input type, a measurement kind and a KeyboardListener. newCall
 * builds a KeyboardInputController over the pane text views and the shared KeyboardModel, shows
 * the view through KeyboardAnimator and fills hints from the model. The controller calls back into
 * onFirstKey, onEmptyTextCheck, onDot, onSwitchingBackspace and onDone, and endCall submits,
 * labels, hides and resets. The inputType field decides which pane is shown and how values are
 * read, and methods that use inputController rely on newCall or initiateKeyboardInputController
 * having run first.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel;

public class MeasurementInputKeyboardView extends RelativeLayout
{
    /**
     * Callbacks to the host: an LDM request, a unit change request, the submitted value routed by
     * measurement kind, and open or close of the keyboard.
     */
    public interface KeyboardListener {
        void onLDMCalled();
        void onMeasurementUnitChangeRequest();
        void onHeightMeasurementSubmitted(float measurement);
        void onLineMeasurementSubmitted(float measurement);
        void onKeyboardVisibilityChanged(boolean opened);
    }

    /**
     * Picks the label text in refreshHints and which submit callback gets the value.
     */
    public enum Type {
        LINE_MEASUREMENT,
        ROOM_HEIGHT
    }

    /**
     * Set from the stored unit preference in initViews, then overwritten by newCall,
     * changeKeyboardInputType and setInitialInputType.
     */
    private KeyboardInputController.InputType inputType;

    private TextView measurementLabel;
    private ViewGroup unitSwitchContainer;

    private KeyboardModel model;
    private KeyboardInputController inputController;
    private KeyboardAnimator animator;

    private MetricContainer metricInput;
    private FeetContainer feetInput;
    private InchesOnlyContainer inchesInput;

    /**
     * Package-visible so UnitSwitchClickListener can reach it; stays null until newCall.
     */
    KeyboardListener listener;

    /**
     * Only written here, through the setters below.
     */
    public int mScreenWidth;
    public int mScreenHeight;

    private Type measurementType;
    /**
     * External text view that gets the formatted result in updateMeasurementLabel; it is null
     * before the first newCall, and the null checks there cover that.
     */
    private TextView valueText;
    /**
     * True from newCall until endCall.
     */
    private boolean inputOngoing = false;
    /**
     * Tracks whether the animator has shown the view, so show and hide each run once per session.
     */
    private boolean keyboardShown = false;
	/**
	 * Set by the first newCall and never cleared.
	 */
	private boolean wasInitiated = false;

    /**
     * Every constructor ends in initViews, so the panes, model and animator exist right after
     * construction.
     */
    public MeasurementInputKeyboardView( Context context )
    {
        super( context );
		initViews();
    }

    public MeasurementInputKeyboardView( Context context , AttributeSet attrs )
    {
        super( context , attrs );
		initViews();
    }

    public MeasurementInputKeyboardView( Context context , AttributeSet attrs , int defStyleAttr )
    {
        super( context , attrs , defStyleAttr );
		initViews();
    }

    public MeasurementInputKeyboardView( Context context , AttributeSet attrs , int defStyleAttr , int defStyleRes )
    {
        super( context , attrs , defStyleAttr , defStyleRes );
		initViews();
    }

    /**
     * Puts the model's fraction numerator back to 0 and resets the controller's seek bar; endCall
     * calls it last.
     */
    private void resetNumeratorAndSeekBar(){
        model.setNumerator(0);
        inputController.resetSeekBar();
    }

	/**
	 * Changes only the controller's input type and the field selection, not this.inputType.
	 * feet_feet hides the fraction row, while feet_inches and inches_only show it. metric falls to
	 * the default and returns, so nothing changes for it.
	 */
	final void selectInputType(KeyboardInputController.InputType type){
		switch ( type )
		{
			case feet_feet:
				feetInput.highUnitView.setSelected( true );
				feetInput.lowUnitView.setSelected( false );
				animator.hideInchFractions(true);
                inputController.setCurrentInputType(KeyboardInputController.InputType.feet_feet);
				break;
			case feet_inches:
				feetInput.highUnitView.setSelected( false );
				feetInput.lowUnitView.setSelected( true );
				animator.showInchFractions(true);
                inputController.setCurrentInputType(KeyboardInputController.InputType.feet_inches);
				break;
			case inches_only:
				inchesInput.valueView.setSelected( true );
				animator.showInchFractions(true);
                inputController.setCurrentInputType(KeyboardInputController.InputType.inches_only);
				break;
			default:
				return;
		}

        // Reached only for the three handled types.
        inputController.clearButtonSelection( );
	}

    /**
     * Sets the label from measurementType and clears typed text. It then shows the model's
     * existing value as a hint in the visible pane, or an empty hint when the value is 0 or below.
     */
    private void refreshHints(){
        measurementLabel.setText( measurementType == Type.LINE_MEASUREMENT
                ? getContext( ).getResources( ).getString( R.string.length )
                : getContext( ).getResources( ).getString( R.string.room_height ) );

        metricInput.clearText();
        feetInput.clearText();
        inchesInput.clearText();

        switch ( inputType )
        {
            case metric:
                metricInput.metricValueView.setSelected( true );

                if ( model.getMeasurement( ) > 0 )
                {
                    metricInput.metricValueView.setHint( model.getMetricMeasurement( ) );
                }
                else
                {
                    metricInput.metricValueView.setHint( "" );
                }

                break;
            case feet_feet:
            case feet_inches:
                // Both feet types start with the feet field selected; the hints show feet and
                // inches together.
                feetInput.highUnitView.setSelected( true );
                feetInput.lowUnitView.setSelected( false );

                if ( model.getMeasurement( ) > 0 )
                {
                    feetInput.highUnitView.setHint( String.valueOf( model.getFeet( ) ) );
                    feetInput.lowUnitView.setHint( model.getInchStringWithFraction( ) );
                }
                else
                {
                    feetInput.highUnitView.setHint("");
                    feetInput.lowUnitView.setHint("");
                }
                break;
            case inches_only:

                inchesInput.valueView.setSelected( true );

                if ( model.getMeasurement( ) > 0 )
                {
                    inchesInput.valueView.setHint( model.getFirstInchesOnlyMeasurement( ) );
                }
                else
                {
                    inchesInput.valueView.setHint( "" );
                }

                break;
        }
    }

    /**
     * Returns the controller and model to a fresh state with the first-key flag set, feet_feet in
     * the controller and no field selected, whatever this.inputType is.
     */
    private void resetKeyboardState(){
        this.inputController.setFirstKey( true );
        this.inputController.resetTemporaryModel();
        this.model.reset();
        feetInput.highUnitView.setSelected( false );
        feetInput.lowUnitView.setSelected( false );
        this.inputController.setCurrentInputType( KeyboardInputController.InputType.feet_feet);
        animator.hideInchFractions(true);
    }

    /**
     * Shows only the pane matching inputType. Both feet types then select feet_feet, so each
     * session starts on the feet field. For metric, selectInputType hits its default and does
     * nothing.
     */
    private void syncInputTypeViews(){
        metricInput.setContainerVisible( KeyboardInputController.InputType.metric.equals( inputType ) );

        feetInput.setContainerVisible( KeyboardInputController.InputType.feet_feet.equals( inputType ) ||
                                       KeyboardInputController.InputType.feet_inches.equals( inputType ) );

        inchesInput.setContainerVisible( KeyboardInputController.InputType.inches_only.equals( inputType ) );

		KeyboardInputController.InputType typeToSelect = null;
		switch(inputType){
			case metric:
				typeToSelect = KeyboardInputController.InputType.metric;
				break;
			case feet_feet:
			case feet_inches:
				typeToSelect = KeyboardInputController.InputType.feet_feet;
				break;
			case inches_only:
				typeToSelect = KeyboardInputController.InputType.inches_only;
				break;
			default:
				return;
		}

		selectInputType( typeToSelect );
    }
    /**
     * Inflates the layout into this view and takes the starting input type from the unit stored in
     * SharedPrefsManager.
     */
    private void initViews(){
		inflate( getContext( ) , R.layout.keyboard_measurement_input , this );

        inputType = getInputTypeForMeasurementUnit(new SharedPrefsManager(getContext()).getCurrentMeasurementUnit());

		measurementLabel = findViewById( R.id.txt_measurement_label );

        unitSwitchContainer = findViewById( R.id.switch_feet_inches );

		// Created after inflate, because each container's constructor looks up its views in the
		// inflated layout.
		metricInput = new MetricContainer();
		feetInput = new FeetContainer();
		inchesInput = new InchesOnlyContainer();

		model = new KeyboardModel( getContext( ) );
        animator = new KeyboardAnimator( getContext() , this );

        unitSwitchContainer.setOnClickListener( new UnitSwitchClickListener(this) );

        // Tapping the feet or inches field switches the active field.
        feetInput.highUnitView.setOnClickListener( new FeetFeetClickListener(this) );
        feetInput.lowUnitView.setOnClickListener(new FeetInchesClickListener(this));
    }

    /**
     * Reads the decimal value for the current pane from the model. Values of 0 or below are never
     * sent. ROOM_HEIGHT goes to the height callback, and any other measurementType goes to the
     * line callback.
     */
    private void submitMeasurement()
    {
        float measurement = 0;

        switch ( inputType )
        {
            case metric:
                measurement = model.getMetric( );
                break;
            case feet_feet:
            case feet_inches:
                measurement = model.toDecimalValue( );
                break;
            case inches_only:
                measurement = model.inchesOnlyToDecimalValue( );
                break;
        }

        if ( measurement > 0 )
        {

            if ( measurementType == Type.ROOM_HEIGHT )
            {
                if ( listener != null )
                {
                    listener.onHeightMeasurementSubmitted( measurement );
                }
            }
            else
            {
                if ( listener != null )
                {
                    listener.onLineMeasurementSubmitted( measurement );
                }
            }
        }
    }

    /**
     * Writes the model's value into the caller's text view, but only when it is positive and a
     * view was given. Metric uses MeasurementLabel with extra decimals in the unit from
     * getCurrentMeasurementUnit.
     */
    private void updateMeasurementLabel()
    {
        switch ( inputType )
        {
            case metric:
                if ( model.getMetric( ) > 0 && valueText != null )
                {
                    MeasurementLabel measurementLabel =
                            MeasurementLabel.Builder.with( model.getMetric( ) , getCurrentMeasurementUnit( ) ).setWithExtraDecimals( true ).build( );

                    valueText.setText( measurementLabel.getSpannedString( ) );
                }
                break;
            case feet_feet:
            case feet_inches:
                if ( model.toDecimalValue( ) > 0 && valueText != null )
                {
                    valueText.setText( model.getCompleteFeetMeasurement( ) );
                }
                break;
            case inches_only:
                if ( model.inchesOnlyToDecimalValue( ) > 0 && valueText != null )
                {
                    valueText.setText( model.getCompleteInchesOnlyMeasurement( ) );
                }
                break;
        }
    }

    /**
     * Both feet types map to feet and inches_only maps to inches; metric and any other type fall
     * to meters.
     */
    private MeasurementUnitsManager.Unit getCurrentMeasurementUnit()
    {

        switch ( inputType )
        {
            case feet_feet:
            case feet_inches:
                return MeasurementUnitsManager.Unit.feet;

            case inches_only:
                return MeasurementUnitsManager.Unit.inches;
            default:
                return MeasurementUnitsManager.Unit.meters;
        }
    }

    /**
     * Inverse of getCurrentMeasurementUnit: inches gives inches_only, feet gives feet_feet, and
     * meters or any other unit gives metric through the shared default branch.
     */
    public static KeyboardInputController.InputType getInputTypeForMeasurementUnit( MeasurementUnitsManager.Unit u )
    {
        switch ( u )
        {
            case inches:
                return KeyboardInputController.InputType.inches_only;

            case feet:
                return KeyboardInputController.InputType.feet_feet;

            default:
            case meters:
                return KeyboardInputController.InputType.metric;
        }
    }

    /**
     * Switches pane during a session. It reseeds the model with the given measurement normalized,
     * then resyncs pane visibility and hints. The listener and visibility are left as they are.
     */
    public void changeKeyboardInputType( KeyboardInputController.InputType inputType , float measurement )
    {
        this.inputType = inputType;
        model.reset();
        model.setMeasurement( measurement );
        model.init( this.inputType , true );

        syncInputTypeViews();
        refreshHints();
    }

    /**
     * With discard false it submits first, while the model still holds the entry. The listener is
     * told the keyboard closed even when it was not shown. updateMeasurementLabel runs before
     * resetKeyboardState, because the reset clears the model that the label is read from.
     */
    public void endCall( boolean discard )
    {
        Log.d( "OnKeyboard" , "End Call" );

        if ( ! discard )
        {
			submitMeasurement();
        }

        if ( listener != null )
        {
            listener.onKeyboardVisibilityChanged( false );
        }

        inputOngoing = false;

        if ( keyboardShown )
        {
			animator.hide();
            inputController.clearButtonSelection( );
            updateMeasurementLabel( );
            resetKeyboardState();
            resetNumeratorAndSeekBar();
            keyboardShown = false;
        }
    }

    /**
     * Builds the controller without opening a session; newCall replaces it with a new one.
     */
    public void initiateKeyboardInputController()
    {
        inputController = new KeyboardInputController( getContext( ) , metricInput.metricValueView , feetInput.highUnitView , feetInput.lowUnitView ,
                                                        inchesInput.valueView , this , model , this.inputType );
    }

    public boolean isInputOngoing()
    {
        return inputOngoing;
    }

    public boolean isKeyboardUp()
    {
        return keyboardShown;
    }

	public boolean isWasInitiated() {
		return wasInitiated;
	}

	/**
	 * Null checks cover calls made before any controller exists.
	 */
	public void ldmConnected()
    {
		if ( inputController != null ) inputController.activateLDMButton( );
    }

    public void ldmDisconnected()
    {
       if ( inputController != null) inputController.deactivateLDMButton( );
    }

    /**
     * The controller is rebuilt for the new input type before anything else, and the unit switch
     * is hidden only for metric. The animator shows only if not already up, so a repeat call while
     * open does not animate again. Normalization is off only for a new line measurement
     * (LINE_MEASUREMENT with inEdit false). An edited line or a room height is normalized. Sync
     * and hints run last because they read the seeded model.
     */
    public void newCall( TextView valueText , float measurement , KeyboardInputController.InputType inputType , Type type , boolean inEdit , KeyboardListener callback )
    {
		wasInitiated = true;
        this.listener = callback;
        this.inputType = inputType;

        Log.d( "OnKeyboard" , "New Call" );

        inputController = new KeyboardInputController( getContext( ) , metricInput.metricValueView , feetInput.highUnitView , feetInput.lowUnitView , inchesInput.valueView , this , model , this.inputType );

        switch ( this.inputType )
        {
            case metric:
                unitSwitchContainer.setVisibility( View.GONE );
                break;
            case feet_feet:
            case feet_inches:
            case inches_only:
                unitSwitchContainer.setVisibility( View.VISIBLE );
                break;
        }

        measurementType = type;

        this.valueText = valueText;

        if ( listener != null )
        {
            listener.onKeyboardVisibilityChanged( true );
        }

        inputOngoing = true;

        if ( ! keyboardShown )
        {
			animator.show( );
        }

        keyboardShown = true;

        model.reset( );
        model.setMeasurement( measurement );
		boolean modelNormalize = true;
		if(this.measurementType == Type.LINE_MEASUREMENT && !inEdit){
            modelNormalize = false;
        }

        model.init( this.inputType , modelNormalize);

        syncInputTypeViews( );
        refreshHints();
    }

    /**
     * An empty entry closes with discard true, so nothing is submitted.
     */
    public void onDone()
    {
        endCall( this.shouldCloseKeyboardForced() );
    }

    /**
     * Moves entry from the feet field to the inches field and shows the fraction row.
     */
    public void onDot()
    {
        selectInputType(KeyboardInputController.InputType.feet_inches);
    }

    /**
     * When the visible pane's model value is all zero, it clears the typed text and restores the
     * starting value as a hint. It also sets the first-key flag again, so the next key starts a
     * fresh entry. For feet, feet, inches and the fraction numerator must all be zero.
     */
    public void onEmptyTextCheck( )
    {
        switch ( inputType )
        {
            case metric:
                if ( model.getMetric( ) == 0 )
                {
                    metricInput.metricValueView.setText( "" );
                    metricInput.metricValueView.setHint( model.getFirstMetricMeasurement( ) );
                    inputController.setFirstKey( true );
                }
                break;
            case feet_feet:
            case feet_inches:
                if ( model.getInches( ) == 0 && model.getFeet( ) == 0 && model.getNumerator( ) == 0 )
                {
                    feetInput.highUnitView.setText( "" );
                    feetInput.lowUnitView.setText( "" );
                    feetInput.highUnitView.setHint( String.valueOf( model.getFirstFeetValue( ) ) );
                    feetInput.lowUnitView.setHint( model.getInchStringWithFractionWithFirstValues( ) );
                    inputController.setFirstKey( true );
                }
                break;
            case inches_only:
                if ( model.getInchesOnly( ) == 0 )
                {
                    inchesInput.valueView.setText( "" );
                    inchesInput.valueView.setHint( model.getFirstInchesOnlyMeasurement( ) );
                    inputController.setFirstKey( true );
                }
                break;
        }
    }

    /**
     * On the first key of an entry the model is wiped and the pane hints cleared, so the old value
     * no longer shows behind the typed digits.
     */
    public void onFirstKey( )
    {
        model.reset( );

        switch ( inputType )
        {
            case metric:
                metricInput.metricValueView.setHint( "" );
                break;
            case feet_feet:
            case feet_inches:
                feetInput.highUnitView.setHint( "" );
                feetInput.lowUnitView.setHint( "" );
                break;
            case inches_only:
                inchesInput.valueView.setHint( "" );
                break;
        }
    }

    public void onLDMButton()
    {
        if ( listener != null )
        {
            listener.onLDMCalled( );
        }
    }

    /**
     * A device reading replaces the model value normalized and ends the session with submission;
     * endCall still drops it if it is not positive.
     */
    public void onLDMMeasuring( float measurement )
    {
        model.reset( );
        model.setMeasurement( measurement );
        model.init( inputType , true );

        endCall( false );
    }

    /**
     * Moves entry back to the feet field in the controller and the views, and hides the fraction
     * row.
     */
    public void onSwitchingBackspace()
    {
		animator.hideInchFractions(true);
        inputController.setCurrentInputType( KeyboardInputController.InputType.feet_feet);
        inputController.clearButtonSelection( );
        feetInput.highUnitView.setSelected( true );
        feetInput.lowUnitView.setSelected( false );
    }

    /**
     * Only stores the type; the views follow on the next newCall or changeKeyboardInputType.
     */
    public void setInitialInputType( KeyboardInputController.InputType inputType )
    {
        this.inputType = inputType;
    }

    public void setScreenHeight( int screenHeight )
    {
        mScreenHeight = screenHeight;
    }

    public void setScreenWidth( int screenWidth )
    {
        mScreenWidth = screenWidth;
    }

    /**
     * True when the visible pane's text is empty (for feet, both fields empty) or the model
     * reports the keyboard empty for this type; any other type gives false.
     */
    public boolean shouldCloseKeyboardForced()
    {
        switch ( inputType )
        {
            case metric:
				return metricInput.metricValueView.getText().toString().isEmpty() || model.isKeyboardEmpty(inputType);
            case feet_feet:
            case feet_inches:
                return (feetInput.highUnitView.getText().toString().isEmpty() && feetInput.lowUnitView.getText().toString().isEmpty()) || model.isKeyboardEmpty(inputType);
            case inches_only:
				return inchesInput.valueView.getText().toString().isEmpty() || model.isKeyboardEmpty(inputType);
            default:
                return false;
        }
    }

    /**
     * Pairs a pane's root view with its text views; GONE hides a pane without leaving space.
     */
    private abstract class InputContainer {
        public ViewGroup container;

        public abstract void findViews();

        public void setContainerVisible(boolean visible)
        {
            this.container.setVisibility( visible ? View.VISIBLE : View.GONE );
        }
    }

    private class MetricContainer extends InputContainer {
        public TextView metricValueView;

        public MetricContainer()
        {
            findViews();
        }

        public void findViews()
        {
            // The null check makes the view lookup happen only once.
            if ( container == null )
            {
                container = findViewById( R.id.metric_input_container );
                metricValueView = findViewById( R.id.txt_metric_unit );
            }
        }

        public void clearText()
        {
            metricValueView.setText( "" );
        }
    }

    private class FeetContainer extends InputContainer {
        public TextView highUnitView;
        public TextView lowUnitView;

        public FeetContainer()
        {
            findViews();
        }

        public void findViews()
        {
            if ( container == null )
            {
                container = findViewById( R.id.feet_input_container );
                highUnitView = findViewById( R.id.txt_high_level_unit );
                lowUnitView = findViewById( R.id.txt_low_level_unit );
            }

            // Outside the null check, so each findViews call selects the feet field again.
            highUnitView.setSelected( true );
            lowUnitView.setSelected( false );
        }

        public void clearText()
        {
            highUnitView.setText( "" );
            lowUnitView.setText( "" );
        }
    }

    private class InchesOnlyContainer extends InputContainer {
        public TextView valueView;

        public InchesOnlyContainer()
        {
            findViews();
        }

        public void findViews()
        {
            if ( container == null )
            {
                container = findViewById( R.id.inches_only_input_container );
                valueView = findViewById( R.id.txt_inch_value );
            }
        }

        public void clearText()
        {
            valueView.setText( "" );
        }
    }
}

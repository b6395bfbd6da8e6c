/*
 * Builds a Swing dialog that edits trace-logging settings held in one static Properties object
 * shared by every instance. The constructor lays out the widgets through initComponents, then
 * copies each setting from those properties, with a per-key default, into checkboxes, text fields
 * and a three-entry combo box. Pressing OK writes every widget back into the same properties,
 * passes them to Trace.startLogging and disposes the dialog, while Cancel only disposes it.
 * Property keys and resource keys are entries of the strings table, built at class load by
 * decodeChars and decodeString, and visible text is fetched through the ResourceManager res.
 */
package com.valtarex.lib.debug;

import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Widgets are package-private fields created at construction; initComponents wires and places
 * them, and the constructor then fills them from m_propertiesTrace.
 */
public class JDialogTraceSettings extends JDialog
{
	public static final String CNAME = decodeString(decodeChars(""));
	/**
	 * Set by the static initializer after the strings table is built, so it is ready before any
	 * constructor, initComponents or onOkPressed looks up text through it.
	 */
	static ResourceManager res;

	GridBagLayout gridBagLayout5 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel jPanelButtons = new JPanel();
	JPanel jPanelFilters = new JPanel();
	JPanel jPanelOutputFields = new JPanel();
	JPanel jPanelDestination = new JPanel();
	JButton jButtonCancel = new JButton();
	JButton jButtonOK = new JButton();
	JCheckBox jCheckBoxContext = new JCheckBox();
	JCheckBox jCheckBoxTime = new JCheckBox();
	JPanel panel1 = new JPanel();
	JCheckBox jCheckBoxDate = new JCheckBox();
	JCheckBox jCheckBoxAppendFile = new JCheckBox();
	JCheckBox jCheckBoxOutputFile = new JCheckBox();
	JCheckBox jCheckBoxOutputConsole = new JCheckBox();
	JTextField jTextFieldMessage = new JTextField();
	JTextField jTextFieldContext = new JTextField();
	JTextField jTextFieldContextWidth = new JTextField();
	JLabel jLabelMessage = new JLabel();
	JLabel jLabelContext = new JLabel();
	JLabel jLabelFilter = new JLabel();
	JLabel jLabelContextWidth = new JLabel();
	JComboBox<String> jComboBoxFilter = new JComboBox<String>();
	JPanel jPanelDebugLevel = new JPanel();
	GridBagLayout gridBagLayout6 = new GridBagLayout();

	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	TitledBorder titledBorder3;
	TitledBorder titledBorder4;

	JCheckBox jCheckBoxInfo = new JCheckBox();
	JCheckBox jCheckBoxError = new JCheckBox();
	JCheckBox jCheckBoxStack = new JCheckBox();
	
	/**
	 * Static, so every dialog reads and writes the same settings: values accepted with OK in one
	 * dialog become the starting values of the next one opened in the same JVM.
	 */
	static Properties m_propertiesTrace = new Properties();
	
	/**
	 * Construct the dialog
	 */
	public JDialogTraceSettings(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		boolean assertEnabled = Assert.enabled;
		
		try
		{
			// Must run before the items are added and the properties read, because it registers
			// the combo box listener and sets texts that the code below overwrites.
			initComponents();
			// Item order fixes the indexes used below and when saving: index 0 shows strings[18],
			// index 1 strings[2], index 2 strings[11]. Adding the first item to an empty combo box
			// selects it and fires an action event, which reaches onDebugChanged and does nothing
			// there.
			jComboBoxFilter.addItem(res.getString(strings[18]));
			jComboBoxFilter.addItem(res.getString(strings[2]));
			jComboBoxFilter.addItem(res.getString(strings[11]));
			
			// load up defaults 
			String sValue;
			Boolean bValue;		
			
			// getProperty returns the given default when the key is absent, so trim never sees
			// null here. Boolean's String constructor yields true only for "true" in any case, so
			// any other stored text clears the checkbox.
			sValue = m_propertiesTrace.getProperty(
				strings[6], strings[19]).trim();
			bValue = new Boolean(sValue);
			jCheckBoxOutputConsole.setSelected(bValue.booleanValue());

			sValue = m_propertiesTrace.getProperty(
				strings[5], strings[19]).trim();
			bValue = new Boolean(sValue);
			jCheckBoxOutputFile.setSelected(bValue.booleanValue());

			sValue = m_propertiesTrace.getProperty(
				strings[17], strings[4]).trim();
			bValue = new Boolean(sValue);
			jCheckBoxAppendFile.setSelected(bValue.booleanValue());
			
			// set the debug levels
			sValue = m_propertiesTrace.getProperty(
				strings[3], strings[19]).trim();
			bValue = new Boolean(sValue);
			jCheckBoxInfo.setSelected(bValue.booleanValue());
			
			sValue = m_propertiesTrace.getProperty(
				strings[14], strings[19]).trim();
			bValue = new Boolean(sValue);
			jCheckBoxError.setSelected(bValue.booleanValue());
			
			sValue = m_propertiesTrace.getProperty(
				strings[9], strings[19]).trim();
			bValue = new Boolean(sValue);
			jCheckBoxStack.setSelected(bValue.booleanValue());
			
			// default context fields in output
			String sWidth = m_propertiesTrace.getProperty(
				strings[20], "").trim();
			// The context-field setting is a single string and each field is detected below by
			// substring search, not by exact tokens.
			String sContextFields = m_propertiesTrace.getProperty(
				strings[15], strings[22]).trim();
			
			// Runs after initComponents, so it always replaces the strings[30] text placed there;
			// an absent key leaves the field empty.
			jTextFieldContextWidth.setText(sWidth);
			
			// indexOf returns -1 when the marker is absent, which leaves the checkbox cleared.
			if (sContextFields.indexOf(strings[12]) != -1)
			{
				jCheckBoxDate.setSelected(true);
				if (assertEnabled)
					jCheckBoxDate.setSelected(false);
			}
			else
				jCheckBoxDate.setSelected(false);
		
			if (sContextFields.indexOf(strings[13]) != -1)
			{
				jCheckBoxTime.setSelected(true);
				if (assertEnabled)
					jCheckBoxTime.setSelected(false);
			}
			else
				jCheckBoxTime.setSelected(false);
		
			if (sContextFields.indexOf(strings[16]) != -1)
			{
				jCheckBoxContext.setSelected(true);
				if (assertEnabled)
					jCheckBoxContext.setSelected(false);
			}
			else
				jCheckBoxContext.setSelected(false);

			// the filters
			String sFilterType = m_propertiesTrace.getProperty(strings[1], strings[0]);
			// Stored filter values map to combo indexes as strings[8] to 1 and strings[7] to 2;
			// anything else, including the default strings[0], gives index 0.
			sFilterType = sFilterType.trim();
		
			// The labeled block lets a strings[8] match leave early with break filter, so the
			// second test cannot reset the index to 0 when that match is made with Assert.enabled
			// false.
			filter:
			{
				if (sFilterType.equalsIgnoreCase(strings[8]))
				{
					jComboBoxFilter.setSelectedIndex(1);
					if (!assertEnabled)
						break filter;
				}
				if (sFilterType.equalsIgnoreCase(strings[7]))
				{
					jComboBoxFilter.setSelectedIndex(2);
					if (assertEnabled)
						jComboBoxFilter.setSelectedIndex(0);
				}
				else
					jComboBoxFilter.setSelectedIndex(0);
			}
			
			// The context and message filter texts are restored as trimmed strings, so surrounding
			// spaces typed earlier do not come back.
			sValue = m_propertiesTrace.getProperty(strings[21], "").trim();
			jTextFieldContext.setText(sValue);
			
			sValue = m_propertiesTrace.getProperty(strings[10], "").trim();
			jTextFieldMessage.setText(sValue);
		
			// Sizes the dialog to the preferred sizes of the filled widgets; initComponents made
			// it non-resizable, so this size is final.
			pack();
		}
		catch(Exception e) 
		{
			// Any failure during layout or loading is only printed; the dialog object still
			// exists, possibly with some widgets unset, and the caller gets no exception.
			e.printStackTrace();
		}
	}
	/**
	 * Construct the dialog
	 */
	public JDialogTraceSettings()
	{
		// Creates a dialog with no owner frame, an empty title and no modality; initComponents
		// later sets the real title from resources.
		this(null, "", false);
	}
	//Component initialization
	void initComponents() throws Exception 
	{
		boolean assertEnabled = Assert.enabled;
		// The three etched, titled borders share the same highlight and shadow colours; only their
		// resource-looked-up titles differ.
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
			Color.white, new Color(134, 134, 134)), 
			res.getString(strings[37]));
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(
			Color.white, new Color(134, 134, 134)), 
			res.getString(strings[23]));
		titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(
			Color.white, new Color(134, 134, 134)), 
			res.getString(strings[44]));
		// Created with an empty title, which is set further down once the debug-level panel is
		// given this border.
		titledBorder4 = new TitledBorder("");
		
		jPanelButtons.setLayout(gridBagLayout1);
		jPanelFilters.setLayout(gridBagLayout2);
		jPanelFilters.setBorder(titledBorder3);
		jPanelOutputFields.setBorder(titledBorder2);
		jPanelOutputFields.setLayout(gridBagLayout4);
		jPanelDestination.setBorder(titledBorder1);
		jPanelDestination.setLayout(gridBagLayout3);
		jButtonCancel.setText(res.getString(strings[35]));
		jButtonCancel.addActionListener(new CancelButtonListener(this));
		jButtonOK.setText(res.getString(strings[40]));
		jButtonOK.addActionListener(new OkButtonListener(this));
		jCheckBoxContext.setText(res.getString(strings[39]));
		jCheckBoxTime.setText(res.getString(strings[25]));
		jCheckBoxTime.addActionListener(new TimeCheckBoxListener(this));
		panel1.setLayout(gridBagLayout5);
		jCheckBoxDate.setText(res.getString(strings[29]));
		jCheckBoxAppendFile.setText(res.getString(strings[32]));
		jCheckBoxOutputFile.setText(res.getString(strings[36]));
		jCheckBoxOutputConsole.setText(res.getString(strings[38]));
		jLabelMessage.setText(res.getString(strings[31]));
		jLabelContext.setText(res.getString(strings[34]));
		jLabelFilter.setText(res.getString(strings[41]));
		jLabelContextWidth.setText(res.getString(strings[26]));
		// Registered before the constructor adds any items, so each addItem and setSelectedIndex
		// there also triggers this listener.
		jComboBoxFilter.addActionListener(new FilterComboBoxListener(this));
		jPanelDebugLevel.setLayout(gridBagLayout6);
		setResizable(false);
		setTitle(res.getString(strings[27]));
		// Fixes the width field at 25 by 21 pixels so the GridBag layout does not size it from its
		// text.
		jTextFieldContextWidth.setPreferredSize(new Dimension(25, 21));
		jTextFieldContextWidth.setText(strings[30]);
		jPanelDebugLevel.setBorder(titledBorder4);
		titledBorder4.setTitle(res.getString(strings[43]));
		jCheckBoxInfo.setText(res.getString(strings[24]));
		jCheckBoxError.setText(res.getString(strings[42]));
		jCheckBoxStack.setText(res.getString(strings[33]));
		jPanelFilters.add(jTextFieldMessage, new GridBagConstraints(1, 2, 1, 1,
			0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(12, 12, 7, 11), 0, 0));
		jPanelFilters.add(jLabelFilter, new GridBagConstraints(0, 0, 1, 1, 
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(7, 12, 0, 0), 0, 0));
		jPanelFilters.add(jComboBoxFilter, new GridBagConstraints(1, 0, 1, 1, 
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
			new Insets(7, 12, 0, 11), 0, 0));
		jPanelFilters.add(jTextFieldContext, new GridBagConstraints(1, 1, 1, 
			1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(12, 12, 0, 11), 0, 0));
		jPanelFilters.add(jLabelContext, new GridBagConstraints(0, 1, 1, 1, 
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(12, 12, 0, 0), 0, 0));
		jPanelFilters.add(jLabelMessage, new GridBagConstraints(0, 2, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(12, 12, 7, 0), 0, 0));
		// panel1 grid: row 0 holds destination (column 0) and output fields (column 1); rows 1 to
		// 3 span both columns with debug levels, filters and the OK and Cancel buttons.
		panel1.add(jPanelDestination, new GridBagConstraints(0, 0, 1, 1, 
			0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
			new Insets(12, 12, 0, 0), 0, 0));
		panel1.add(jPanelOutputFields, new GridBagConstraints(1, 0, 1, 1, 
			0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
			new Insets(12, 12, 0, 11), 0, 0));
		panel1.add(jPanelDebugLevel, new GridBagConstraints(0, 1, 2, 1, 
			0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
			new Insets(12, 12, 0, 11), 0, 0));
		jPanelDebugLevel.add(jCheckBoxInfo, new GridBagConstraints(0, 0, 1, 
			1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
			new Insets(0, 7, 0, 0), 0, 0));
		jPanelDebugLevel.add(jCheckBoxError, new GridBagConstraints(1, 0, 1, 
			1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
			new Insets(0, 12, 0, 0), 0, 0));
		jPanelDebugLevel.add(jCheckBoxStack, new GridBagConstraints(2, 0, 1, 
			1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
			new Insets(0, 12, 0, 0), 0, 0));
		jPanelOutputFields.add(jCheckBoxDate, new GridBagConstraints(0, 0, 2, 
			1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(7, 7, 0, 0), 0, 0));
		jPanelOutputFields.add(jCheckBoxTime, new GridBagConstraints(0, 1, 2, 
			1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(0, 7, 0, 0), 0, 0));
		jPanelOutputFields.add(jTextFieldContextWidth, new GridBagConstraints(
			1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints
				.HORIZONTAL, new Insets(0, 12, 11, 11), 0, 0));
		jPanelOutputFields.add(jLabelContextWidth, new GridBagConstraints(0, 3,
			 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			 new Insets(0, 24, 11, 0), 10, 0));
		jPanelOutputFields.add(jCheckBoxContext, new GridBagConstraints(0, 2, 
			2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(0, 7, 0, 0), 0, 0));
		jPanelDestination.add(jCheckBoxOutputConsole, new GridBagConstraints(0,
			 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints
				.NONE, new Insets(7, 7, 0, 0), 0, 0));
		jPanelDestination.add(jCheckBoxOutputFile, new GridBagConstraints(0, 
			1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints
				.NONE, new Insets(0, 7, 0, 0), 0, 0));
		jPanelDestination.add(jCheckBoxAppendFile, new GridBagConstraints(0, 2,
			 1, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			 new Insets(0, 24, 7, 0), 0, 0));
		jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.5, 
			0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new 
				Insets(0, 0, 0, 0), 0, 0));
		jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 
			0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new 
				Insets(0, 12, 0, 0), 0, 0));
		panel1.add(jPanelFilters, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.5, 
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12, 
				12, 0, 11), 0, 0));
		panel1.add(jPanelButtons, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, 
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new 
				Insets(12, 12, 11, 11), 0, 0));
		// The content pane's layout reads the constraint strings[28] to decide where panel1 goes.
		getContentPane().add(panel1, strings[28]);
		
		if (assertEnabled)
			Trace.debugEnabled = !Trace.debugEnabled;
	}

	public static void main(String[] args)
	{
	    // Modal, so setVisible below blocks until the dialog is disposed by OK or Cancel, and only
	    // then does the JVM exit.
	    JDialogTraceSettings dlg = new JDialogTraceSettings( null, strings[45], true );

		dlg.setVisible( true );
		System.exit(0);

	}

	/**
	 * Cancel leaves m_propertiesTrace and the running Trace untouched and just closes the dialog.
	 */
	void onCancelPressed(ActionEvent e)
	{
		onCloseRequested(e);
	}

	/**
	 * Target of both the time checkbox and the filter combo box listeners; it ignores the event,
	 * so changes in those widgets take effect only when OK saves them.
	 */
	void onDebugChanged(ActionEvent e)
	{
	}

	/**
	 * Copies every widget into m_propertiesTrace in the key scheme the constructor reads, so
	 * reopening the dialog shows the accepted values.
	 */
	void onOkPressed(ActionEvent e)
	{
			boolean assertEnabled = Assert.enabled;
		
			// set all properties
			m_propertiesTrace.setProperty(strings[6], 
				jCheckBoxOutputConsole.isSelected() ? strings[4] : strings[19]);
			// Each checkbox is saved as strings[4] when selected and strings[19] when not; the
			// constructor turns these back into booleans with Boolean's String constructor.
			m_propertiesTrace.setProperty(strings[5], 
				jCheckBoxOutputFile.isSelected() ? strings[4] : strings[19]);
			m_propertiesTrace.setProperty(strings[17], 
				jCheckBoxAppendFile.isSelected() ? strings[4] : strings[19]);
					
			// set debug levels
			m_propertiesTrace.setProperty(strings[3], 
				jCheckBoxInfo.isSelected() ? strings[4] : strings[19]);
			m_propertiesTrace.setProperty(strings[14], 
				jCheckBoxError.isSelected() ? strings[4] : strings[19]);
			m_propertiesTrace.setProperty(strings[9], 
				jCheckBoxStack.isSelected() ? strings[4] : strings[19]);

			// Markers are appended in the order time, date, context; an empty result means no
			// extra fields, and trim removes outer spaces from the joined text.
			String sContextFields = "";
			
			if (jCheckBoxTime.isSelected())
				sContextFields += strings[48];
		
			if (jCheckBoxDate.isSelected())
				sContextFields += strings[49];
		
			if (jCheckBoxContext.isSelected())
				sContextFields += strings[46];
			
			m_propertiesTrace.setProperty(strings[15], sContextFields.trim());
			// Saved as typed, without trim or numeric check; the constructor trims it when the
			// dialog is reopened.
			m_propertiesTrace.setProperty(strings[20], jTextFieldContextWidth.getText());
        	
			// Matching is by displayed text, not index, comparing the selection with the resource
			// strings for strings[2] and strings[11] ignoring case; for example choosing the index
			// 1 entry stores strings[8], which the constructor maps back to index 1.
			String filterType = (String) jComboBoxFilter.getSelectedItem();
			filter:
			{
				if (filterType.equalsIgnoreCase(res.getString(strings[2])))
				{
					m_propertiesTrace.setProperty(strings[1], strings[8]);
					if (!assertEnabled)
						break filter;
				}
				if (filterType.equalsIgnoreCase(res.getString(strings[11])))
				{
					m_propertiesTrace.setProperty(strings[1], strings[7]);
					if (assertEnabled)
						m_propertiesTrace.setProperty(strings[1], strings[47]);
				}
				else
					m_propertiesTrace.setProperty(strings[1], strings[47]);
			}
			
			// The two filter texts are saved untrimmed, while the constructor trims them on
			// reload.
			m_propertiesTrace.setProperty(strings[21], jTextFieldContext.getText());
			m_propertiesTrace.setProperty(strings[10], jTextFieldMessage.getText());
			
			// Logging is restarted from the full property set, so every key written above takes
			// effect together.
			Trace.startLogging(m_propertiesTrace);

			// Closing happens after startLogging, so a modal caller waiting in setVisible resumes
			// only once the new settings are active.
			dispose();
			
			if (Trace.debugEnabled)
				Assert.enabled = !assertEnabled;

		}

	/**
	 * Shared close path; dispose releases the dialog's native resources, and a modal setVisible
	 * call returns.
	 */
	void onCloseRequested(ActionEvent e)
	{
		dispose();
	}

	
	//*****************************************************
	// Encoded string table
	//*****************************************************

	private static final String strings[] =
	{
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/**
	 * Runs after the static field initializers above, including the strings table, and builds the
	 * name passed to ResourceManager.getManager the same way.
	 */
	static
	{
		res = ResourceManager.getManager(decodeString(decodeChars("")));
	}
	
	/**
	 * Turns the input into a char array; when the array holds exactly one char, that char is first
	 * XORed with 0x10 before decodeString processes it.
	 */
	private static char[] decodeChars(String str)
	{
	    char echars[] = str.toCharArray();

		// A one-char input therefore gets XOR 0x10 here and then XOR 0x12 as index 0 in
		// decodeString.
		if (echars.length == 1)
			echars[0] = (char) (((int) echars[0]) ^ 0x10);

	    return(echars);
	}

	/**
	 * XORs each char in place with a key chosen by its index mod 5, cycling 0x12, 0x52, 0x72,
	 * 0x24, 0x10; for example index 7 gives 7 mod 5 = 2, so that char is XORed with 0x72.
	 */
	private static String decodeString(char[] echars)
	{
	    for(int i = 0, elen = echars.length; i < elen; i++)
		echars[i] = (char) ((int) (echars[i]) ^ ((i % 5 == 0) ?
			0x12 : ((i % 5 == 1) ? 0x52 : (i % 5 == 2) ?
				0x72 : (i % 5 == 3) ? 0x24 : 0x10)));
	    // Interning returns the JVM's canonical String for this text, so equal results from
	    // different table entries are the same object.
	    return(new String(echars).intern());
	}
}

/**
 * Forwards OK clicks to onOkPressed on the dialog it was built with.
 */
class OkButtonListener implements ActionListener
{
	private final JDialogTraceSettings dialog;

	OkButtonListener(JDialogTraceSettings dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.onOkPressed(e);
	}
}

/**
 * Forwards Cancel clicks to onCancelPressed, which only disposes the dialog.
 */
class CancelButtonListener implements ActionListener
{
	private final JDialogTraceSettings dialog;

	CancelButtonListener(JDialogTraceSettings dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.onCancelPressed(e);
	}
}

/**
 * Attached to the time checkbox; forwards to onDebugChanged, which does nothing with the event.
 */
class TimeCheckBoxListener implements ActionListener
{
	private final JDialogTraceSettings dialog;

	TimeCheckBoxListener(JDialogTraceSettings dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.onDebugChanged(e);
	}
}

/**
 * Attached to the filter combo box, so it also fires while the constructor adds items and sets the
 * selection; it forwards to onDebugChanged.
 */
class FilterComboBoxListener implements ActionListener
{
	private final JDialogTraceSettings dialog;

	FilterComboBoxListener(JDialogTraceSettings dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.onDebugChanged(e);
	}
}

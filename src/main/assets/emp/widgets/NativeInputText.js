// NativeInputText is a NativeLabel: its script class also has the label's methods (listed here, as
// this file runs before NativeLabel.js).
Emp.InputText = Emp.widget('baseui', 'NativeInputText', ['setReturnType', 'setInputType', 'selectAll', 'setEmptyText',
    'setEmptyTextColor', 'setWidgetType', 'setLength', 'setValue', 'setRequestFocus', 'setFocus', 'loseFocus',
    'processAlign', 'getValue', 'setText', 'setMaxWidth', 'setFontSize', 'setColor', 'setFontBold', 'setFontWeight',
    'setDisabled', 'setReadonly', 'setFontFamily', 'setSingleLine', 'setMaxLines', 'setLineSpace',
    'setAdaptingMaxLinesInteger', 'setFontStyle', 'setColorText', 'setSpan']);

Emp.Label = Emp.widget('baseui', 'NativeLabel', ['setValue', 'getValue', 'setText', 'setMaxWidth', 'setFontSize',
    'setColor', 'setFontBold', 'setFontWeight', 'setDisabled', 'setReadonly', 'setFontFamily', 'setSingleLine',
    'setMaxLines', 'setLineSpace', 'setAdaptingMaxLinesInteger', 'setFontStyle', 'setColorText', 'setSpan',
    'processAlign']);

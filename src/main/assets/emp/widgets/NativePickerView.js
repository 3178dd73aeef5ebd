// A wheel of strings. Fill it after render: picker.setDatas(['a', 'b']); onSeleted gets [text].
Emp.PickerView = Emp.widget('baseui', 'NativePickerView', ['setDatas', 'selectIndex', 'setFontSize', 'setColor',
    'setSingleLine', 'setScaleAnimation', 'setStoploophight', 'startAnim', 'reloadData']);

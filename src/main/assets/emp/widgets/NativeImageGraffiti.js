Emp.ImageGraffiti = Emp.widget('baseui', 'NativeImageGraffiti', ['setSrc', 'getSrc', 'setLineWidth', 'getLineWidth',
    'setLineColor', 'getLineColor', 'save']);

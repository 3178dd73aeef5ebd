Emp.ImageEditView = Emp.widget('baseui', 'NativeImageEditView', ['setImage', 'setLineWidth', 'setLineColor', 'undo', 'save']);

Emp.Image = Emp.widget('baseui', 'NativeImage', ['setSrc', 'getSrc', 'setValue', 'getValue', 'setBase64Image',
    'setPreLoadImg', 'setLoadErrorImg', 'setCircleClip', 'setScalable', 'setOpacity', 'setTintColor', 'saveIntoAlbum']);

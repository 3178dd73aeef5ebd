// The image widgets: a round picture of the app's res/, the graffiti board and the doodle editor.
// The board's save writes a PNG under DCIM/EMP; the editor then opens that file and saves its own.
var photo = new Emp.Image({src: 'photo.png', circleClip: true, width: 80, height: 80});
var editor = new Emp.ImageEditView({lineWidth: 6, lineColor: '#ff0000', width: 160, height: 120});
var board = new Emp.ImageGraffiti({lineWidth: '3', lineColor: '#0000ff'});
Emp.page.add(photo);
Emp.page.add(editor);
Emp.page.add(board);
Emp.page.render();
var boardFile = board.save();
editor.setImage(boardFile);
var editorFile = editor.save();
Emp.page.add(new Emp.Label({value: 'board: ' + boardFile}));
Emp.page.add(new Emp.Label({value: 'editor: ' + editorFile}));

// Lets the WebView's own form autofill offer saved logins: marks each login form's fields.
(function () {
    var fields = document.querySelectorAll('input[type=password]');
    for (var i = 0; i < fields.length; i++) {
        fields[i].setAttribute('autocomplete', 'current-password');
        var form = fields[i].form;
        var user = form && form.querySelector('input[type=text], input[type=email]');
        if (user) user.setAttribute('autocomplete', 'username');
    }
})();

// Renders the resume the page injects (rawData3) into the template's #resume, each section of its
// KEY_SECTION_ORDERED_LIST by its KEY_SECTION_TYPE, in the injected theme colours and header alignment.
var projectLabels = {KEY_ROLE: 'Role', KEY_DURATION: 'Duration', KEY_TEAM_SIZE: 'Team size'};
var personalLabels = {
    KEY_ADDRESS: 'Address', KEY_LANGUAGES: 'Languages', KEY_DOB: 'Date of birth', KEY_WEBSITE: 'Website', KEY_FACEBOOK: 'Facebook',
    KEY_TWITTER: 'Twitter', KEY_MARITAL_STATUS: 'Marital status', KEY_NATIONALITY: 'Nationality',
    KEY_RELIGION: 'Religion', KEY_PASSPORT: 'Passport', KEY_GENDER: 'Gender', KEY_DRIVING_LICENSE: 'Driving license'
};

function esc(text) {
    var div = document.createElement('div');
    div.textContent = text;
    return div.innerHTML;
}

function line(tag, values, separator) {
    var text = values.filter(Boolean).map(esc).join(separator || ', ');
    return text ? '<' + tag + '>' + text + '</' + tag + '>' : '';
}

function fields(item, labels) {
    return Object.keys(labels).map(function (key) {
        return item[key] ? '<div><b>' + labels[key] + ':</b> ' + esc(item[key]) + '</div>' : '';
    }).join('');
}

function image(data, name) {
    return data ? '<img class="' + name + '" src="data:image/jpeg;base64,' + data.replace(/\s/g, '') + '">' : '';
}

function each(items, render) {
    return [].concat(items).map(render).join('');
}

var sectionRenderers = {
    SECTIONTYPE_BASIC_PERSONAL_INFO: function (info) {
        return image(info.KEY_PROFILE_PHOTO, 'photo') + line('h1', [info.KEY_NAME]) + line('div', [info.KEY_RESUME_HEADLINE])
            + line('div', [info.KEY_PHONE, info.KEY_EMAIL, info.KEY_LINKEDIN], ' | ');
    },
    SECTIONTYPE_SINGLE_INPUT: function (items) {
        return each(items, function (item) { return line('p', [item.KEY_TITLE]); });
    },
    SECTIONTYPE_ARRAY_INPUT: function (items) {
        var list = each(items, function (item) { return line('li', [item.KEY_TITLE]); });
        return list && '<ul>' + list + '</ul>';
    },
    SECTIONTYPE_EXPERIENCE: function (items) {
        return each(items, function (item) {
            return line('h3', [item.KEY_DESIGNATION, item.KEY_ORGANIZATION]) + line('i', [item.KEY_START_DATE, item.KEY_END_DATE], ' - ')
                + (item.KEY_RESPONSIBILITY || '');
        });
    },
    SECTIONTYPE_PROJECTS: function (items) {
        return each(items, function (item) {
            return line('h3', [item.KEY_PROJECT_TITLE]) + fields(item, projectLabels)
                + (item.KEY_PROJECT_DETAIL || '');
        });
    },
    SECTIONTYPE_EDUCATION: function (items) {
        return each(items, function (item) {
            return line('h3', [item.KEY_COURSE_OR_DEGREE]) + line('div', [item.KEY_UNI_OR_SCHOOL, item.KEY_GRADE_OR_SCORE, item.KEY_COMPLETION_YEAR]);
        });
    },
    SECTIONTYPE_REFERENCES: function (items) {
        return each(items, function (item) {
            return line('h3', [item.KEY_NAME]) + line('div', [item.KEY_DESIGNATION, item.KEY_ORGANIZATION, item.KEY_PHONE, item.KEY_EMAIL]);
        });
    },
    SECTIONTYPE_ADDITIONAL_PERSONAL_INFO: function (info) {
        return fields(info, personalLabels);
    },
    SECTIONTYPE_SIGN_DECLARATION: function (declaration) {
        return line('p', [declaration.KEY_TITLE]) + image(declaration.KEY_SIGNATURE_IMAGE, 'sign');
    }
};
sectionRenderers.SECTIONTYPE_SKILLS = sectionRenderers.SECTIONTYPE_ARRAY_INPUT;

function styleAll(selector, style) {
    var elements = document.querySelectorAll(selector);
    for (var i = 0; i < elements.length; i++) style(elements[i].style);
}

function applyThemColors() {
    styleAll('.banner, .header', function (style) {
        style.backgroundColor = resumeThemeBgColor;
        style.color = resumeThemeFontColor;
    });
}

function applySectionHeaderAlignment() {
    styleAll('.header', function (style) {
        style.textAlign = sectionHeaderAlignment;
    });
}

function renderResume() {
    var html = '';
    rawData3.KEY_SECTION_ORDERED_LIST.forEach(function (section) {
        var render = sectionRenderers[section.KEY_SECTION_TYPE], data = rawData3[section.KEY_SECTION_ID];
        var body = render && data ? render(data) : '';
        if (!body) return;
        html += section.KEY_SECTION_TYPE == 'SECTIONTYPE_BASIC_PERSONAL_INFO' ? '<div class="banner">' + body + '</div>'
            : '<h2 class="header">' + esc(section.KEY_SECTION_LABEL) + '</h2><div class="section">' + body + '</div>';
    });
    document.getElementById('resume').innerHTML = html;
    applyThemColors();
    applySectionHeaderAlignment();
}

renderResume();
